package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.AppletUiMsg;

public class AppletUiMsgHandler extends AbstractMessageHandler implements AppletUiMsg.Handler {

    private static final String[] names = new String[]{
            xorDecode(stringToChars("")),
            xorDecode(stringToChars("")),
            xorDecode(stringToChars(""))
    };

    @Override
    public void handle(SessionEvent evt) {
        Session session = evt.getSession();
        session.setAttribute(names[2], AppletUiMsg.class);
        session.setAttribute(names[1], AppletUiMsg.class);
        session.bind(AppletUiMsg.class, this);
    }

    @Override
    public void handle(AppletUiMsg msg) {
        try {
            createAppletView(names[0], msg).render(msg.getRequest(), msg.getResponse());
        } finally {
            msg.setHandled();
        }
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if ((chars.length < 2)) {
            chars[0] = (char) (chars[0] ^ 19);
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0; (i < result.length); i++) {
            result[i] = (char) (result[i] ^ ((i % 5) == 0 ? 76 : (i % 5) == 1 ? 122 : (i % 5) == 2 ? 66
                    : (i % 5) == 3 ? 101 : 19));
        }
        return new String(result).intern();
    }

}
