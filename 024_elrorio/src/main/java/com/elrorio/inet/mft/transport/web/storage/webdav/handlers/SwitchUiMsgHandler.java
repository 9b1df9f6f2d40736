/*
 * Handles a switch-UI request by closing the current session and forwarding the caller's domain,
 * username and password to an internal resource view. The first handle binds this object to
 * SwitchUiMsg on the connection, so later SwitchUiMsg dispatches reach the second handle. That
 * method reads the AuthToken before calling closeSession and then fills the view model from the
 * token. All keys, the view path and the marker value come from the strings table, built once at
 * load time by XOR over a five-key cycle.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

public class SwitchUiMsgHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    /**
     * Six entries: 0 is the connection attribute key and is also passed to the view under key 3.
     * Entry 1 is the view path, and 2, 4 and 5 are the model keys for username, password and
     * domain.
     */
    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    @Override
    public void handle(ItemEvent2 item) {
        ConnectionContext connection = item.getItem();
        connection.setAttribute(strings[0], SwitchUiMsg.class);
        connection.bind(SwitchUiMsg.class, this);
    }

    @Override
    public void handle(SwitchUiMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        // Read before closeSession runs; the token reference held here supplies domain, username
        // and password below.
        AuthToken authToken = requestContext.getAuthentication();

        requestContext.closeSession();

        View view = new InternalResourceView(strings[1]);
        view.addObject(strings[5], authToken.getDomain());
        view.addObject(strings[2], authToken.getUsername());
        view.addObject(strings[4], authToken.getPassword());
        // Reuses strings[0], the same value registered as the connection attribute key, as the
        // model value under strings[3].
        view.addObject(strings[3], strings[0]);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static char[] prepareChars(String input) {
        char[] result = input.toCharArray();
        // For a one-char input the first char is XORed with 126, matching the default key of
        // decodeString.
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 126);
        }
        return result;
    }

    private static String decodeString(char[] charArray) {
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            // Index 3 gives 3 % 5 = 3 and key 58, while index 5 wraps back to case 0 and key 65.
            switch (i % 5) {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 65);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 34);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 66);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 58);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 126);
            }
        }
        return new String(charArray).intern();
    }
}
