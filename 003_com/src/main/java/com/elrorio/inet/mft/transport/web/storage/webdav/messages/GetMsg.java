/*
 * Message for a WebDAV GET request, built from a request and a response context. Its name is
 * decoded once at class load and returned by getName, and accept dispatches by casting the handler
 * to Handler and calling its handle with this message.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

/**
 * GET request from the client.
 */
public class GetMsg extends WebDavMsg {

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
    public GetMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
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
            chars[0] ^= 24;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // Key chosen by position modulo 5; index 9 gives 9 % 5 = 4 and key 24.
            switch (index % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 24;
            }

            result[index] = (char) (current ^ key);
        }

        // Interning lets equal names share one instance.
        return (new String(result)).intern();
    }

}
