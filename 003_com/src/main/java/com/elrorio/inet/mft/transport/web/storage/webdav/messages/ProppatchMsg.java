/*
 * Message for a WebDAV PROPPATCH request, built from a request and a response context. Its name is
 * decoded once at class load and returned by getName, and accept dispatches by casting the handler
 * to Handler and calling its handle with this message.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

/**
 * PROPPATCH request from client
 */
public class ProppatchMsg extends WebDavMsg {

    /**
     * Decoded once in the static block and shared by every instance.
     */
    private static final String name;

    static {
        name = decrypt(charsOf(""));
    }

    /**
     * Passes on any exception the WebDavMsg constructor throws.
     */
    public ProppatchMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A handler that does not implement Handler makes the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] charsOf(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // Key chosen by position modulo 5; index 4 gives key 80, and index 9 repeats it.
            switch (index % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 80;
            }

            result[index] = (char) (current ^ key);
        }

        // Interning lets equal names share one instance.
        return (new String(result)).intern();
    }

}
