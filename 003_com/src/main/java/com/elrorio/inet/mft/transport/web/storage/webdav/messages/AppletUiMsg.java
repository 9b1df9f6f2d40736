/*
 * Message for a browser UI request, built from a request and a response context. Its name is
 * decoded once at class load and returned by getName, and accept dispatches by casting the handler
 * to Handler and calling its handle with this message.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

/**
 * Request for browser.
 */
public class AppletUiMsg extends WebMsg {

    /**
     * Decoded once in the static block and shared by every instance.
     */
    private static final String name;

    static {
        name = decrypt(charsOf(""));
    }

    public AppletUiMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns no parameter text for this message.
     */
    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * A handler that does not implement Handler makes the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * XORs a lone char with 41 before decrypt applies its own key.
     */
    private static char[] charsOf(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // Key chosen by position modulo 5; index 3 gives key 9, and index 5 wraps back to key
            // 49.
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 41;
            }

            result[index] = (char) (current ^ key);
        }

        // Interning lets equal names share one instance.
        return (new String(result)).intern();
    }

}
