/*
 * Message for a WebDAV OPTIONS request, built from a request and a response context. Its name is
 * decoded once at class load and returned by getName, and accept dispatches by casting the handler
 * to Handler and calling its handle with this message.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

/**
 *  Options request from WebDAV client.
*/
public class OptionsMsg  extends  WebDavMsg{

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
     public  OptionsMsg (RequestContext requestContext, ResponseContext responseContext) throws Exception {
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
            chars[0] ^= 76;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // Key chosen by position modulo 5; index 6 gives 6 % 5 = 1 and key 34.
            switch (index % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 76;
            }

            result[index] = (char) (current ^ key);
        }

        // Interning lets equal names share one instance.
        return (new String(result)).intern();
    }

}
