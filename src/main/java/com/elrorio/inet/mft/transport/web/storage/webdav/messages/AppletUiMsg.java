/*
 * Web message carrying a request/response pair for the applet UI, delivered to handlers that
 * implement its nested Handler interface. accept casts the generic EventHandler to Handler and
 * passes this message to handle. A handler of any other type therefore fails with
 * ClassCastException. getName returns a fixed name computed once at class load by XOR over a
 * five-key cycle, and the message reports no parameters.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AppletUiMsg extends WebMsg {

    /**
     * Computed once when the class loads and shared by every instance.
     */
    private static final String messageName = decodeXorChars(toXorChars(""));

    public AppletUiMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        // Returns an empty string rather than null, so callers can append it without a null check.
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            // For a one-char input the first char is XORed with 8, the default key of
            // decodeXorChars.
            result[0] = (char) (result[0] ^ 8);
        }
        return result;
    }

    private static String decodeXorChars(char[] charArray) {
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            // The key for index i is chosen by i % 5: index 2 uses 127, and index 8 gives 3 and
            // uses 29.
            switch (i % 5) {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 71);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 38);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 127);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 29);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 8);
            }
        }
        return new String(charArray).intern();
    }

    /**
     * The handler interface for messages.
     *
     * @see com.elrorio.util.event.EventHandler
     */
    public static interface Handler extends EventHandler {

        /**
         * Called from accept with the message instance itself.
         */
        public void handle(AppletUiMsg msg);
    }
}
