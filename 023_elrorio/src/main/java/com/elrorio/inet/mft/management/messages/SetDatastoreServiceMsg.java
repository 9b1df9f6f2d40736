/*
 * A management message that sets the datastore service of a named domain to the given
 * ServiceDescriptor. createOutgoing fires GetIdRequest on the session to get an id, while the
 * constructor takes an id that is already known, as the assembler's restore does. The domain name
 * and descriptor are asserted non-null and kept in final fields. getName uses labels index 0 and
 * getParametersString uses index 1, from a table decoded at class initialization. accept
 * dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDatastoreServiceMsg extends ManagerMsg {

    private final String           domainName;
    private final ServiceDescriptor descriptor;

    /**
     * The connection is the outgoing connection that will be used to set data
     * store service
     * @param c
     */
    static public SetDatastoreServiceMsg createOutgoing(Session c, String domainName, ServiceDescriptor descriptor) {
        // Each call fires a new GetIdRequest and takes the id from the result it returns.
        return new SetDatastoreServiceMsg(c, (new GetIdRequest(c)).fire().getId(), domainName, descriptor);
    }

    public SetDatastoreServiceMsg(Session connection, long id, String domainName, ServiceDescriptor descriptor) {
        super(connection, id);

        // Each argument is checked before it is stored, so the final fields only ever hold values
        // that passed these checks.
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * @return name of the domain where the service should be set
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns the descriptor object given to the constructor.
     */
    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        // The label at index 1 is the prefix, followed by the numeric id.
        return labels[1] + id;
    }

    /**
     * A handler that does not implement Handler causes a ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Decoded once, at class initialization; index 0 is the name and index 1 is the parameter
     * prefix.
     */
    private static final String[] labels = new String[] {
        decrypt(toCharBuffer("")),
        decrypt(toCharBuffer(""))
    };

    /**
     * Converts the string to chars and, only for a one-char string, XORs the first char with an
     * extra constant.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decrypt(char[] chars) {
        // XORs each char in place with one of five keys selected by its index modulo 5, then
        // returns an interned string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Implemented by whatever handles this message; accept calls handle on it.
     */
    public interface Handler extends EventHandler {
        void handle(SetDatastoreServiceMsg event);
    }
}
