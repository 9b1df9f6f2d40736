/*
 * A WebDAV move message. It carries the request and response contexts through WebDavMsg, reports
 * one fixed decoded name, and passes itself to a MoveMsg$Handler in accept.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MoveMsg extends WebDavMsg {

    /**
     * Decoded once when the class loads; every instance returns this same interned string.
     */
    private static final String messageName = decode(chars(""));

    /**
     * Any exception raised by the WebDavMsg constructor reaches the caller unchanged.
     */
    public MoveMsg(RequestContext evt, ResponseContext context) throws Exception {
        super(evt, context);
    }

    @Override
    public String getName() {
        return messageName;
    }

    /**
     * A handler that does not implement MoveMsg$Handler causes ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((MoveMsg$Handler) handler).handle(this);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 3 is decode's position-4 key, so a one-character array gets a net mask of 3 ^ 4 = 7.
            chars[0] ^= 3;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constant.
    private static String decode(char[] chars) {
        // The keys cycle by i % 5 through 4, 31, 66, 22 and 3. For example, index 6 gives 6 % 5 =
        // 1, so key 31.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
