/*
 * Moves a user to another interface. It first captures the authentication token, then closes the
 * current session. It then renders an internal resource view that carries the token's domain,
 * username and password plus a fixed value, and marks the message handled. handle(ContextBinding)
 * binds this instance to SwitchUiMsg on the session beforehand.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg.Handler;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements Handler {

    private static final String[] strings = new String[] {
            decodeString(encodedToChars("")), decodeString(encodedToChars("")), decodeString(encodedToChars("")),
            decodeString(encodedToChars("")), decodeString(encodedToChars("")), decodeString(encodedToChars("")),};

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(strings[0], SwitchUiMsg.class);
        session.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        // Read before closeSession so the credentials are in hand first; the view below is filled
        // only from this token.
        AuthToken authToken = requestContext.getAuthentication();

        requestContext.closeSession();

        View view = new InternalResourceView(strings[3]);
        view.addObject(strings[5], authToken.getDomain());
        view.addObject(strings[1], authToken.getUsername());
        view.addObject(strings[4], authToken.getPassword());
        // strings[0] is both the session attribute key used in handle(ContextBinding) and a value
        // handed to the view.
        view.addObject(strings[2], strings[0]);

        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static char[] encodedToChars(String s) {
        final char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 63);
        }
        return ret;
    }
    /**
     * In-place XOR by index modulo 5, then interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 60 : ((i % 5) == 1 ? 61 : ((i % 5) == 2 ? 109 : ((i % 5) == 3 ? 106 : 63)))));
        }
        return new String(chars).intern();
    }
}
