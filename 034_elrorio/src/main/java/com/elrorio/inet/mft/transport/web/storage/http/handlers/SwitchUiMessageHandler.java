/*
 * Lets a client switch user interface by redirecting to a fixed URL with the current login details
 * attached. handle(ConnectionEvent3) records the message class in the session and binds this
 * instance to SwitchUiMsg. handle(SwitchUiMsg) reads the authentication token from the message's
 * request context and builds a RedirectView. It adds the token's domain, username and password
 * plus two fixed parameters, renders the view and then marks the message handled.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.ConnectionEvent3;

/**
 * Handles switch UI messages by redirecting with the current user's credentials.
 */
public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    private static final String EXTRA_PARAM = xorDecode(toXorChars(""));

    private static final String PASSWORD_PARAM = xorDecode(toXorChars(""));

    private static final String EXTRA_VALUE = xorDecode(toXorChars(""));

    private static final String MESSAGE_NAME = xorDecode(toXorChars(""));

    private static final String REDIRECT_URL = xorDecode(toXorChars(""));

    private static final String MESSAGE_PARAM = xorDecode(toXorChars(""));

    private static final String USERNAME_PARAM = xorDecode(toXorChars(""));

    private static final String DOMAIN_PARAM = xorDecode(toXorChars(""));

    public void handle(ConnectionEvent3 e) {
        Session session = e.getSession();
        // The same MESSAGE_NAME constant serves as this session attribute key and as the value of
        // the redirect's MESSAGE_PARAM entry.
        session.setAttribute(MESSAGE_NAME, SwitchUiMsg.class);
        session.bind(SwitchUiMsg.class, this);
    }

    /*
     * (non-Javadoc)
     * @see com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg.Handler#handle(com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg)
     */
    public void handle(SwitchUiMsg message) {
        AuthToken authToken = message.getRequestContext().getAuthentication();

        View view = new RedirectView(REDIRECT_URL);
        view.addObject(DOMAIN_PARAM, authToken.getDomain());
        view.addObject(USERNAME_PARAM, authToken.getUsername());
        view.addObject(PASSWORD_PARAM, authToken.getPassword());
        view.addObject(MESSAGE_PARAM, MESSAGE_NAME);
        view.addObject(EXTRA_PARAM, EXTRA_VALUE);

        // setHandled runs only after render returns, so an exception while rendering leaves the
        // message unhandled.
        view.render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    /**
     * For a one-character input it XORs that character with 25 before xorDecode applies its own
     * key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
            if (chars.length < 2) chars[0] ^= 25;
            return chars;
        }

        /**
         * Each character is XORed in place with a key picked by index mod 5, so indexes 0, 5, 10
         * share the first value. The result is interned so equal constants share one String
         * instance.
         */
        private static String xorDecode(char[] chars) {
            for (int i = 0, l = chars.length; i < l; i++) {
                chars[i] ^= (i % 5) == 0 ? 87 : (i % 5) == 1 ? 17 : (i % 5) == 2 ? 76 : (i % 5) == 3 ? 15 : 25;
            }
            return new String(chars).intern();
        }
}
