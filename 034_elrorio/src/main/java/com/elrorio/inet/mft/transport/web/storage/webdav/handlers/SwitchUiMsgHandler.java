/*
 * Switches the user's interface. A SwitchUiMsg ends the current servlet session and answers with a
 * redirect to a fixed target. The domain, username and password of the request's AuthToken go
 * along as view objects, together with two fixed name/value pairs. As with the other handlers, the
 * connection-event handle binds this instance to SwitchUiMsg on the session first.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    /**
     * Holds eight names. Index 4 is the redirect target and index 0 the session attribute key,
     * which is also sent as a value. Indices 2, 7 and 1 key the domain, username and password;
     * indices 3 and 6 key the fixed values at 0 and 5.
     */
    private static final String[] handlerNames;

    static {
        handlerNames = new String[]{
                decode(chars("")),
                decode(chars("")),
                decode(chars("")),
                decode(chars("")),
                decode(chars("")),
                decode(chars("")),
                decode(chars("")),
                decode(chars("")),
        };
    }

    @Override
    public void handle(ConnectionEvent3 evt) {
        Session session = evt.getSession();
        session.setAttribute(handlerNames[0], SwitchUiMsg.class);
        session.bind(SwitchUiMsg.class, this);
    }

    @Override
    public void handle(SwitchUiMsg msg) {
        RequestContext requestCtx = msg.getRequestContext();
        // The token is taken from the request context before the session is invalidated below, so
        // the credentials are in hand before anything tied to the session is discarded.
        AuthToken authToken = requestCtx.getAuthentication();

        HttpServletRequest request = msg.getRequest();
        HttpSession session = request.getSession();
        // request.getSession() creates a session if none exists, so there is always one to
        // invalidate here.
        session.invalidate();

        View view = new RedirectView(handlerNames[4]);
        view.addObject(handlerNames[2], authToken.getDomain());
        view.addObject(handlerNames[7], authToken.getUsername());
        view.addObject(handlerNames[1], authToken.getPassword());
        // These two pairs carry only constants, so they are the same on every switch.
        view.addObject(handlerNames[3], handlerNames[0]);
        view.addObject(handlerNames[6], handlerNames[5]);

        // Renders to the same request and response the message arrived with, then marks the
        // message handled. An exception from render skips setHandled.
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x20 (32) equals the keys for positions 3 and 4. The net mask on a one-character
            // array is 32 ^ 102 = 70.
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The keys are 102, 83, 51, 32 and 32 by i % 5. For example, index 9 gives 9 % 5 = 4, so
        // key 32, the same as index 3.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
