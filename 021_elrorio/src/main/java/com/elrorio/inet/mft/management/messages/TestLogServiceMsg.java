/*
 * Carries a ServiceDescriptor as a management message tied to a session and a numeric id.
 * createOutgoing first fires a GetIdRequest on the session to obtain a fresh id and then builds
 * the message. The public constructor takes the id directly, which is how the assembler rebuilds a
 * message it has read. getName and getParametersString read from a static table that is built once
 * when the class loads. accept hands the message to a handler, which must implement the nested
 * Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class TestLogServiceMsg
    extends ManagerMsg {

    /**
     * Always non-null, because the constructor checks it with Assert.notNull after the base class
     * has stored the session and id.
     */
    private final ServiceDescriptor descriptor;
    /**
     * Filled in declaration order during class initialization; getParametersString uses index 0
     * and getName uses index 1.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public static TestLogServiceMsg createOutgoing(Session session, ServiceDescriptor descriptor) {

        // Obtaining the id is a session round trip, so a request is issued before the message
        // object exists.
        long id = new GetIdRequest(session).fire().getId();
        return new TestLogServiceMsg(session, id, descriptor);

    }

    public TestLogServiceMsg(Session session, long id, ServiceDescriptor descriptor) {

        super(session, id);
        Assert.notNull(descriptor);

        this.descriptor = descriptor;

    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Appends the inherited id to the prefix; for example, id 42 yields the prefix text
        // followed by "42".
        return strings[0] + id;
    }

    /**
     * The cast throws ClassCastException for a handler that does not implement
     * TestLogServiceMsg.Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * Only arrays shorter than two chars have their first char XORed with 75; longer arrays pass
     * through unchanged to decodeString.
     */
    private static char[] decodeChars(String s) {

        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 75;
        }

        return chars;

    }

    // Reverses the XOR encoding applied to string constants.
    private static String decodeString(char[] encoded) {

        // The key depends on position modulo 5: position 7 gives 7 % 5 = 2, so key 121, and
        // positions 4, 9 and 14 use 75. Because XOR is its own inverse, applying the same key
        // twice gives back the original char.
        for (int i = 0, length = encoded.length; i < length; i++) {

            char c = encoded[i];

            switch(i % 5) {
                case 0: c ^= 15; break;
                case 1: c ^= 95; break;
                case 2: c ^= 121; break;
                case 3: c ^= 51; break;
                default: c ^= 75; break;
            }

            encoded[i] = c;

        }

        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(encoded).intern();

    }

    public interface Handler extends EventHandler {
        void handle(TestLogServiceMsg event);
    }
}
