/*
 * A web message for the applet user interface. Its name is one fixed decoded constant, its
 * parameter string is always empty, and accept passes it to an AppletUiMsg$Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AppletUiMsg extends WebMsg {

    /**
     * Decoded once when the class loads, so getName returns the same interned instance every time.
     */
    private static final String messageName = decode(chars(""));

    public AppletUiMsg(RequestContext evt, ResponseContext context) {
        super(evt, context);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        // The message carries no parameters, so the parameter string is empty.
        return "";
    }

    /**
     * The cast fails with ClassCastException when the handler does not implement
     * AppletUiMsg$Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((AppletUiMsg$Handler) handler).handle(this);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x63 (99) equals decode's position-4 key; a one-character array therefore gets a net
            // mask of 99 ^ 28 = 127.
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constant.
    private static String decode(char[] chars) {
        // The keys are 28, 38, 41, 28 and 99 by i % 5. For example, index 3 reuses key 28, the
        // same as index 0.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
