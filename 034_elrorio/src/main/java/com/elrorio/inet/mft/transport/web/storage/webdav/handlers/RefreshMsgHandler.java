/*
 * Answers refresh requests. The connection-event handle binds this instance to RefreshMsg on the
 * session. Each RefreshMsg then renders an applet view, picked by a fixed name, to the servlet
 * response before the message is marked handled.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg$Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg$Handler {

    /**
     * Index 0 is the session attribute key set at registration; index 1 is the view name passed to
     * createAppletView.
     */
    private static final String[] handlerNames;

    static {
        handlerNames = new String[]{
                decode(chars("")),
                decode(chars("")),
                };
    }

    public void handle(ConnectionEvent3 evt) {
        Session session = evt.getSession();
        session.setAttribute(handlerNames[0], RefreshMsg.class);
        session.bind(RefreshMsg.class, this);
    }

    public void handle(RefreshMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        // There is no try/finally here. If rendering throws, the exception propagates and
        // setHandled below is skipped.
        createAppletView(handlerNames[1], msg).render(request, response);
        msg.setHandled();
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // 0x3d (61) equals decode's key for position 4. For a one-character array the net mask
            // on position 0 is 61 ^ 72 = 117.
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        // The key cycles with i % 5. For example, index 3 and index 8 both use key 94.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
