/*
 * Serves the applet-based web UI. When a session item event arrives, the handler stores the
 * message class under two session attributes and binds itself as the session's handler for
 * AppletUiMsg. Each later message is rendered through the applet view built by the base class from
 * the auth token, request and session settings.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg$Handler;
import com.elrorio.inet.ItemEvent2;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg$Handler {

    /**
     * Decoded once at class load: entries 2 and 1 are session attribute names, and entry 0 is the
     * view name passed to createAppletView.
     */
    private static final String[] decodedStrings = {
            decodeChars(encodeChars("")),
            decodeChars(encodeChars("")),
            decodeChars(encodeChars(""))
    };

    public void handle(ItemEvent2 event) {
        Session connection2 = event.getItem();
        connection2.setAttribute(decodedStrings[2],
                AppletUiMsg.class);
        connection2.setAttribute(decodedStrings[1],
                AppletUiMsg.class);
        // Binding registers this instance, so later AppletUiMsg instances on this session reach
        // handle(AppletUiMsg).
        connection2.bind(AppletUiMsg.class, this);
    }

    public void handle(AppletUiMsg msg) {
        try {
            View view = createAppletView(decodedStrings[0], msg);
            view.render(msg.getRequest(), msg.getResponse());
        } finally {
            // Runs even when building or rendering the view throws; the exception still propagates
            // to the caller.
            msg.setHandled();
        }
    }

    /**
     * Prepares the characters of an encoded string; a single character gets an
     * extra XOR.
     *
     * @param source encoded value
     * @return characters to decode
     * @see #decodeChars(char[])
     */
    private static char[] encodeChars(String source) {
        char[] array = source.toCharArray();
        if (array.length < 2) {
            array[0] ^= 99;
        }
        return array;
    }

    /**
     * Decodes the characters in place with a repeating XOR key.
     *
     * @param source encoded original value
     * @return decoded and interned value
     * @see #encodeChars(String)
     */
    private static String decodeChars(char[] source) {
        // The key cycles by index mod 5, so index 7 gives 7 % 5 = 2 and that character is XORed
        // with 90.
        for (int i = 0, length = source.length, blockSize = 5; i < length; i++) {
            char value;
            switch (i % blockSize) {
                case 0: {
                    value = 41;
                    break;
                }
                case 1: {
                    value = 81;
                    break;
                }
                case 2: {
                    value = 90;
                    break;
                }
                case 3: {
                    value = 10;
                    break;
                }
                default: {
                    value = 99;
                    break;
                }
            }
            source[i] ^= value;
        }
        // Interning returns the pooled instance for equal text.
        return new String(source).intern();
    }
}
