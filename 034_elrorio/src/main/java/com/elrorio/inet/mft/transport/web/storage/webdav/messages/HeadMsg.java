/*
 * A WebDAV head message. It carries the request and response contexts through WebDavMsg, reports
 * one fixed decoded name, and passes itself to a HeadMsg$Handler in accept.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class HeadMsg extends WebDavMsg {

    /**
     * Decoded once when the class loads; every instance returns this same interned string.
     */
    private static final String messageName = decode(chars(""));

    /**
     * Any exception raised by the WebDavMsg constructor reaches the caller unchanged.
     */
    public HeadMsg(RequestContext evt, ResponseContext context) throws Exception {
        super(evt, context);
    }

    @Override
    public String getName() {
        return messageName;
    }

    /**
     * A handler that does not implement HeadMsg$Handler causes ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((HeadMsg$Handler) handler).handle(this);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x17 (23) is decode's position-4 key, so a one-character array gets a net mask of 23
            // ^ 5 = 18.
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constant.
    private static String decode(char[] chars) {
        // The keys cycle by i % 5 through 5, 116, 114, 18 and 23. For example, index 7 gives 7 % 5
        // = 2, so key 114.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
