/*
 * Switches the web client to another UI by redirecting. handle(RequestEvent) binds this handler to
 * SwitchUiMsg. handle(SwitchUiMsg) copies the domain, username and password from the request's
 * AuthToken, plus two fixed values, into a RedirectView and renders it. The target, the parameter
 * names and the fixed values all come from the strings table built at class load.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.util.event.AbstractEvent;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    /**
     * Eight entries, indexed 0 to 7. Index 0 is both the registered option name and one of the
     * redirect values.
     */
    private static final String[] strings;


    public void handle(RequestEvent req) {
        Session session = req.getRequest();
        session.setOption(strings[0], SwitchUiMsg.class);
        session.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg msg) {
        boolean flag = breakFlag;
        // The request is assumed to be authenticated, because the token returned by
        // getAuthentication() is used without a null check.
        AuthToken authToken = msg.getRequestContext().getAuthentication();

        // Each addObject pairs a name from strings with a value, and the redirect view carries
        // these pairs to its target.
        View view = new RedirectView(strings[2]);
        view.addObject(strings[1], authToken.getDomain());
        view.addObject(strings[6], authToken.getUsername());
        view.addObject(strings[4], authToken.getPassword());
        view.addObject(strings[7], strings[0]);
        view.addObject(strings[3], strings[5]);
        
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
        if (AbstractEvent.flowCount != 0) {
            breakFlag = !flag;
        }
    }


    static {
        strings = new String[]{
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
                xorToString(xorToChars("")),
        };
    }

    /**
     * Only one-character input is changed, by a fixed XOR mask; longer input is returned unchanged
     * as a char array.
     */
    private static char[] xorToChars(String key) {
        char[] array = key.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x55;
        }

        return array;
    }

    /**
     * XORs each char in place with a value chosen by its index mod 5, then interns the resulting
     * string.
     */
    private static String xorToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 88;
                    break;
                case 1:
                    num = 41;
                    break;
                case 2:
                    num = 50;
                    break;
                case 3:
                    num = 41;
                    break;
                default:
                    num = 85;
                    break;
            }

            chars[i] ^= num;
        }

        return new String(chars).intern();
    }
}
