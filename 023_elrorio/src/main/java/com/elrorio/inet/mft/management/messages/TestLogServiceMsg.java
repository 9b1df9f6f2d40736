/*
 * Asks for a test of a log service, described by a ServiceDescriptor, over a manager Session.
 * createOutgoing fires a GetIdRequest on the connection for the id, while
 * TestLogServiceMsg$Assembler builds received messages with the id it is given. Both paths go
 * through the null-checking constructor. accept routes to a Handler, and getName and
 * getParametersString read two strings decoded once at class load.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestLogServiceMsg extends ManagerMsg {

    private final ServiceDescriptor descriptor;

    /**
     * The id comes from the GetIdRequest, so callers never choose it.
     */
    public static TestLogServiceMsg createOutgoing(Session connection, ServiceDescriptor descriptor) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new TestLogServiceMsg(connection, id, descriptor);
    }

    public TestLogServiceMsg(Session connection, long id, ServiceDescriptor descriptor) {
        super(connection, id);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return strings[1];
    }

    /**
     * Appends the id to the index-0 string; with id 3 the text ends in 3.
     */
    public String getParametersString() {
        return strings[0] + id;
    }

    /**
     * An EventHandler that does not implement TestLogServiceMsg.Handler makes the cast throw a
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
            chars[0] ^= (char)0x4e;
        }
        return chars;
    }

    /**
     * XORs position i with the mask for i mod 5. The masks for positions 0 and 1 hold the same
     * value here, so those two positions in each five-char cycle share a mask. The array is
     * rewritten in place and the result is interned.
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
                    key = 61;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 78;
            }
            char decoded = (char)(value ^ key);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(TestLogServiceMsg event);
    }
}
