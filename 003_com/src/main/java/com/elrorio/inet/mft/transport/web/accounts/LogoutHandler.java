package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;

public class LogoutHandler implements MessageHandler, LogoutMsg$Handler {

    private static final String DEFAULT_URL = "";

    private static final String[] encodedStrings = new String[]{
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars(""))
    };

    public void handle(SessionEvent sessionEvent) {
        Connection2 connection = sessionEvent.getConnection();
        connection.setAttribute(encodedStrings[0], LogoutMsg.class);
        connection.bind(LogoutMsg.class, this);
    }

    public void handle(LogoutMsg msg) {
        String redirectUrl = getRedirectUrl(msg.getConnection());
        msg.getRequestContext().closeSession();
        msg.getRequest().getSession().invalidate();
        new RedirectView(redirectUrl).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private String getRedirectUrl(Connection2 connection) {
        String url = (String) connection.getAttribute(encodedStrings[1]);
        return StringTools.isValidString(url) ? url : DEFAULT_URL;
    }

    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 49;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 126 : (i % 5 == 1 ? 44 : (i % 5 == 2 ? 52 : (i % 5 == 3 ? 80 : 49)))));

        return new String(result).intern();
    }

}
