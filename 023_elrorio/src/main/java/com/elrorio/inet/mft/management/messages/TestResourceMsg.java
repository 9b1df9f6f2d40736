/*
 * Asks for a test of a resource, described by a ResourceDescriptor, over a manager Session.
 * createOutgoing gets a fresh id by firing a GetIdRequest on the connection.
 * TestResourceMsg$Assembler builds received messages from the id it is given, and both paths pass
 * the constructor's null check. accept dispatches to a Handler. As in StoreResourceMsg, index 0 of
 * the decoded strings names the message and index 1 prefixes the parameters.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class TestResourceMsg extends ManagerMsg {

    private final ResourceDescriptor descriptor;

    /**
     * The id is fetched from the connection before the message is constructed.
     */
    public static TestResourceMsg createOutgoing(Session connection, ResourceDescriptor descriptor) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new TestResourceMsg(connection, id, descriptor);
    }

    public TestResourceMsg(Session connection, long id, ResourceDescriptor descriptor) {
        super(connection, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return strings[0];
    }

    /**
     * With id 5, returns the index-1 string followed by 5.
     */
    public String getParametersString() {
        return strings[1] + id;
    }

    /**
     * Any EventHandler that does not implement TestResourceMsg.Handler fails this cast with a
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    private static final String[] strings = {fromXorChars(toXorChars("")), 
        fromXorChars(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0xb;
        }
        return chars;
    }

    /**
     * XORs each char in place with the mask for its position mod 5 and returns an interned String.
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
                    key = 33;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 11;
            }
            char decoded = (char)(value ^ key);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(TestResourceMsg event);
    }
}
