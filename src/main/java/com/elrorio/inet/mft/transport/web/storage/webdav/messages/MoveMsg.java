/*
 * WebDAV MOVE message, wrapping a request/response pair through WebDavMsg, whose constructor may
 * throw. accept casts the EventHandler to MoveMsg.Handler and hands this message to its handle
 * method, so any other handler type fails with ClassCastException. getName returns a name built
 * once at class load by XOR over a five-key cycle and interned.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MoveMsg extends WebDavMsg {

    /**
     * Static; computed once when the class initializes and returned by every instance.
     */
    private static final String messageName = decodeXorChars(toXorChars(""));

    public MoveMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getName() {
        return messageName;
    }

    /**
     * The cast to MoveMsg.Handler is what links dispatch to the nested interface below.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            // For one char only, the first char is XORed with 49, the default key.
            result[0] = (char) (result[0] ^ 49);
        }
        return result;
    }

    private static String decodeXorChars(char[] charArray) {
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            // Index 0 uses 124; index 13 gives 13 % 5 = 3 and uses 96.
            switch (i % 5) {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 124);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 84);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 104);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 96);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 49);
            }
        }
        return new String(charArray).intern();
    }

    /**
     * The handler interface for WebDav messages.
     *
     * @see com.elrorio.util.event.EventHandler
     */
    public static interface Handler extends EventHandler {

        /**
         * Called by accept with this MoveMsg.
         */
        public void handle(MoveMsg msg);
    }
}
