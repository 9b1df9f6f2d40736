package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;

public class LogoutHandler implements MessageHandler, LogoutMsg$Handler {

    private static final String DEFAULT_URL = "";

    private static final String[] strings = {
    	decodeString(toXorChars("")),
              decodeString(toXorChars(""))
    };
    
    
    public void handle(final RequestEvent ev) {
        Session session = ev.getRequest();
        session.setOption(strings[0], LogoutMsg.class);
        session.bind(LogoutMsg.class, this);
    }

    public void handle(final LogoutMsg logoutMsg) {
        String redirectUrl = getRedirectUrl(logoutMsg.getSession());

        RequestContext context = logoutMsg.getRequestContext();
        context.closeSession();
        logoutMsg.getRequest().getSession().invalidate();

        new RedirectView(redirectUrl).render(logoutMsg.getRequest(), logoutMsg.getResponse());

        logoutMsg.setHandled();
    }

    private String getRedirectUrl(final Session session) {
        String url = (String)session.getOption(strings[1]);
        return StringTools.isValidString(url) ? url : DEFAULT_URL;
    }

    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x77;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x2f;
                    break;
                case 1:
                    ch = 0x3f;
                    break;
                case 2:
                    ch = 0x5f;
                    break;
                case 3:
                    ch = 0x50;
                    break;
                default:
                    ch = 0x77;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }
}
