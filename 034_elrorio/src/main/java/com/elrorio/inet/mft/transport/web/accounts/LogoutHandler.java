package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.Handler;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;
import javax.servlet.http.HttpSession;

public class LogoutHandler implements Handler, LogoutMsg.Handler {

    private static final String[] STRINGS = new String[]{decode(toChars("")), decode(toChars(""))};
    private static final String DEFAULT_URL = "";

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.setAttribute(STRINGS[0], LogoutMsg.class);
        session.bind(LogoutMsg.class, this);
    }

    public void handle(LogoutMsg msg) {
        String redirectUrl = getRedirectUrl(msg.getSession());

        RequestContext requestContext = msg.getRequestContext();
        requestContext.closeSession();

        HttpSession httpSession = msg.getRequest().getSession();
        httpSession.invalidate();

        View view = new RedirectView(redirectUrl);
        view.render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    private String getRedirectUrl(Session session) {
        String attribute = (String)session.getAttribute(STRINGS[1]);
        return StringTools.isValidString(attribute) ? attribute : DEFAULT_URL;
    }

    // Decodes a scrambled string constant.
    private static String decode(char[] chars) {
        return (new String(xor(chars))).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x12;
        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static char[] xor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return chars;
    }

}
