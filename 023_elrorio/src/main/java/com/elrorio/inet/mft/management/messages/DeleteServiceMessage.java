/*
 * Carries a request to delete a service in a named domain: a domain name and a ServiceDescriptor,
 * on top of the session and id kept by ManagerMsg. createOutgoing builds instances for sending by
 * first firing a GetIdRequest on the session for a fresh id. Received instances are built by the
 * assembler with an id taken from the stream. accept dispatches the message to a Handler, and the
 * display texts come from a string table decoded once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteServiceMessage extends ManagerMsg {
    private String domainName;
    private ServiceDescriptor descriptor;

    /**
     * getName reads index 0, toString reads indexes 2 and 1, and getParametersString reads index
     * 3, so the order of entries matters.
     */
    private static final String[] strings = new String[]{
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };

    /**
     * The GetIdRequest is fired and its id read before the constructor runs, so the id is fixed
     * when the message is created.
     */
    public static DeleteServiceMessage createOutgoing(Session connection, String domainName, ServiceDescriptor descriptor) {
        return new DeleteServiceMessage(connection, new GetIdRequest(connection).fire().getId(), domainName, descriptor);
    }

    /**
     * Both fields go through the setters, so the same null checks apply at construction and on
     * later updates.
     */
    public DeleteServiceMessage(Session connection, long id, String domainName, ServiceDescriptor descriptor) {
        super(connection, id);
        setDomainName(domainName);
        setDescriptor(descriptor);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // A fixed prefix followed by the numeric id; for id 42 the result is the prefix with 42
        // appended.
        return strings[3] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    @Override
    public String toString() {
        // Builds the text as prefix, descriptor, separator and then the ManagerMsg text, in that
        // order.
        return strings[2] + descriptor + strings[1] + super.toString();
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        // A single-character input gets its first char XORed with 0x49; anything longer is
        // returned as is.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Index i takes the mask for i % 5, so index 3 uses 82 and index 8 uses 82 again.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteServiceMessage event);
    }
}
