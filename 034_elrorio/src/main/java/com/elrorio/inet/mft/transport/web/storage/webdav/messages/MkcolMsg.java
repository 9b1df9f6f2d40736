/*
 * A WebDAV mkcol message. It carries the request and response contexts through WebDavMsg, reports
 * one fixed decoded name, and passes itself to a MkcolMsg$Handler in accept.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class MkcolMsg extends WebDavMsg {

    /**
     * Decoded once when the class loads; every instance returns this same interned string.
     */
    private static final String messageName = decode(chars(""));

    /**
     * Any exception raised by the WebDavMsg constructor reaches the caller unchanged.
     */
    public MkcolMsg(RequestContext evt, ResponseContext context) throws Exception {
        super(evt, context);
    }

    @Override
    public String getName() {
        return messageName;
    }

    /**
     * A handler that does not implement MkcolMsg$Handler causes ClassCastException here.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((MkcolMsg$Handler) handler).handle(this);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0xb (11) is decode's position-4 key, so a one-character array gets a net mask of 11
            // ^ 30 = 21.
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constant.
    private static String decode(char[] chars) {
        // The keys cycle by i % 5 through 30, 43, 58, 55 and 11. For example, index 9 gives 9 % 5
        // = 4, so key 11.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
