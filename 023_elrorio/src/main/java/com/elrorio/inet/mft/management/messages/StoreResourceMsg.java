/*
 * Carries a request to store a resource descriptor under a named domain over a manager Session.
 * Outgoing messages come from createOutgoing, which first fires a GetIdRequest on the connection
 * to get the id. Incoming ones are built by StoreResourceMsg$Assembler with an id it is given.
 * Both paths go through the null-checking constructor. accept dispatches to a Handler, and getName
 * and getParametersString draw on two strings decoded once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreResourceMsg extends ManagerMsg {

    private final String domainName;
    private final ResourceDescriptor descriptor;

    /**
     * Fires a GetIdRequest on the connection and uses the id it returns, so an outgoing message
     * never takes its id from the caller.
     */
    public static StoreResourceMsg createOutgoing(Session connection, String domainName, ResourceDescriptor descriptor) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new StoreResourceMsg(connection, id, domainName, descriptor);
    }

    /**
     * Reached from both createOutgoing and the assembler's restore, so these null checks cover
     * sent and received messages alike.
     */
    public StoreResourceMsg(Session connection, long id, String domainName, ResourceDescriptor descriptor) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return strings[0];
    }

    /**
     * Appends the numeric id to the index-1 string; with id 42 the result is that string followed
     * by 42.
     */
    public String getParametersString() {
        return strings[1] + id;
    }

    /**
     * Casts to the nested Handler, so an EventHandler that does not implement
     * StoreResourceMsg.Handler gets a ClassCastException here.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * Both entries are decoded once at class load; index 0 feeds getName and index 1 prefixes
     * getParametersString.
     */
    private static final String[] strings = {fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0x13;
        }
        return chars;
    }

    /**
     * Uses the same position-mod-5 XOR scheme as the assembler, with its own five masks. It
     * rewrites the given array in place and returns an interned String built from it.
     */
    private static String fromXorChars(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        for(int i = 0; i < length; i++) {
            char[] target = buffer;
            int index = i;
            int value = target[index];
            int keyIndex = i % 5;
            int key;
            switch(keyIndex) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 19;
            }
            char decoded = (char)(value ^ key);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StoreResourceMsg event);
    }
}
