/*
 * Ends the current session and hands the caller's credentials to an internal resource view.
 * handle(SessionEvent) binds this handler for SwitchUiMsg on the connection; handle(SwitchUiMsg)
 * reads the authentication token, closes the session, then passes domain, username and password to
 * the view and renders it. The keys and the view path are decoded strings built at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

/**
 * {@link SwitchUiMsg.Handler} for {@link SwitchUiMsg}
 */
public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    /**
     * Six decoded strings: index 1 serves as the connection attribute key and also as a value
     * given to the view under index 4, index 5 is the view path, and 0, 2 and 3 are the keys for
     * password, username and domain.
     */
    private static final String [] strings ;

    static {
        strings = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
    }

    public void  handle(SessionEvent event) {
        Connection2 connection2 = event.getConnection();
        connection2.setAttribute(strings[1], SwitchUiMsg.class);
        connection2.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg message) {
        RequestContext requestContext = message.getRequestContext();
        // Taken before closeSession, so the credentials are in hand when the view is filled.
        AuthToken authToken = requestContext.getAuthentication();
        requestContext.closeSession();

        View view = new InternalResourceView(strings[5]);
        view.addObject(strings[3], authToken.getDomain());
        view.addObject(strings[2], authToken.getUsername());
        view.addObject(strings[0], authToken.getPassword());
        // Passes the same string used as the connection attribute key, under the key at index 4.
        view.addObject(strings[4], strings[1]);
        view.render(message.getRequest(), message.getResponse());
        // Only reached if render returns without throwing.
        message.setHandled();

    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // Key chosen by position modulo 5; index 11 gives 11 % 5 = 1 and key 83.
            switch (index % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 19;
            }

            result[index] = (char) (current ^ key);
        }

        return (new String(result)).intern();
    }

}
