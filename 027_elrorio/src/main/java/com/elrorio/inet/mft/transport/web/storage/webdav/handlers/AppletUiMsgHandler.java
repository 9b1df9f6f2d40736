/*
 * Registers itself on the FtpSession as the handler for AppletUiMsg and, when such a message
 * arrives, renders the applet page. handle(ContextBinding) stores the message class under two
 * session attributes and binds this instance. handle(AppletUiMsg) builds the view through the base
 * class's createAppletView and writes it to the response. Its attribute names and page name come
 * from a private three-entry table that is filled once at class initialization.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(decodedNames[0], AppletUiMsg.class);
        session.setAttribute(decodedNames[1], AppletUiMsg.class);
        session.bind(AppletUiMsg.class, this);
    }

    /**
     * setHandled runs in finally, so the message is marked handled even if building or rendering
     * the view throws.
     */
    public void handle(AppletUiMsg msg) {
        try {
            View view = createAppletView(decodedNames[2], msg);
            view.render(msg.getRequest(), msg.getResponse());
        } finally {
            msg.setHandled();
        }
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(char[] encoded) {
        int len = encoded.length;
        char[] decodedChars = encoded;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0e;
                    break;
                case 1:
                    key = 0x53;
                    break;
                case 2:
                    key = 0x10;
                    break;
                case 3:
                    key = 0x3f;
                    break;
                default:
                    key = 0x63;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ key);
        }
        return new String(decodedChars).intern();
    }

    /**
     * Index 0 and 1 are session attribute keys and index 2 is the page name passed to
     * createAppletView.
     */
    private static final String[] decodedNames;

    private static char[] encodedToChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        if (encodedChars.length < 2) {
            encodedChars[0] = (char) (encodedChars[0] ^ 0x63);
        }
        return encodedChars;
    }

    static {
        String[] strings = new String[3];
        strings[0] = decodeString(encodedToChars(""));
        strings[1] = decodeString(encodedToChars(""));
        strings[2] = decodeString(encodedToChars(""));

        decodedNames = strings;
    }
}
