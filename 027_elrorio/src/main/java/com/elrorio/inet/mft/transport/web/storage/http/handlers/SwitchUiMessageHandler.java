/*
 * Registers itself in the session as the SwitchUiMsg handler, using strings[2] as the attribute
 * key. On a switch request it reads the current authentication token, closes the session, and
 * forwards to an internal resource with the domain, username and password from that token plus a
 * fixed marker value. The token must be read before the session is closed, because the closed
 * session no longer serves it to this handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler  {

    private static final String[] strings;

    static {
        String[] tmp = new String[6];
        tmp[0]  = decryptString(xorChars(""));
        tmp[1]  = decryptString(xorChars(""));
        tmp[2]  = decryptString(xorChars(""));
        tmp[3]  = decryptString(xorChars(""));
        tmp[4]  = decryptString(xorChars(""));
        tmp[5]  = decryptString(xorChars(""));
        strings =tmp;
    }

    public void handle(ContextBinding contextBinding){
        FtpSession session = contextBinding.getSession();
        session.setAttribute(strings[2], SwitchUiMsg.class);
        session.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg msg){
        RequestContext requestContext = msg.getRequestContext();
        AuthToken authToken = requestContext.getAuthentication();
        // The token was captured above, so its values stay usable after the session is closed
        // here.
        requestContext.closeSession();

        View view = new InternalResourceView(strings[0]);
        view.addObject(strings[4], authToken.getDomain());
        view.addObject(strings[3],authToken.getUsername());
        view.addObject(strings[1],authToken.getPassword());
        // The marker value is the same string used as the session attribute key when this handler
        // was registered.
        view.addObject(strings[5],strings[2]);
        view.render(msg.getRequest(),msg.getResponse());
        msg.setHandled();
    }

    // first step of decoding the string constants
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // second step of decoding the string constants: xor with a repeating five-value key
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
