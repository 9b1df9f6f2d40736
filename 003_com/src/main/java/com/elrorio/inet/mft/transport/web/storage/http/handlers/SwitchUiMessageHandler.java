/*
 * Switches a user to another interface. A session event first binds this class to SwitchUiMsg on
 * the connection. Each SwitchUiMsg then closes the current session and forwards the request to an
 * internal resource view. The view receives the domain, username and password from the request's
 * AuthToken, plus a fixed value.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg$Handler;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg$Handler {

    private static final String[] decodedStrings = new java.lang.String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(decodedStrings[0], SwitchUiMsg.class);
        connection.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg msg) {
        RequestContext requestContext = msg.getRequestContext();
        // The AuthToken reference is taken before closeSession, and its domain, username and
        // password are read afterwards through that reference.
        AuthToken authentication = requestContext.getAuthentication();
        requestContext.closeSession();
        View missingView = new InternalResourceView(decodedStrings[3]);
        missingView.addObject(decodedStrings[5], authentication.getDomain());
        missingView.addObject(decodedStrings[1], authentication.getUsername());
        missingView.addObject(decodedStrings[2], authentication.getPassword());
        // The last attribute carries the same string that the session handler uses as the
        // connection attribute name.
        missingView.addObject(decodedStrings[4], decodedStrings[0]);
        missingView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Returns the string's characters as a new array; a string shorter than two characters also
     * has its first character XORed with a constant.
     */
    private static char[] toXorChars(final String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x33;
        }
        return ca;
    }

    /**
     * Changes the array in place. Each character is XORed with one of five keys, chosen by its
     * index modulo 5, and the result is interned.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; ++i) {
            ca[i] ^= i % 5 == 0 ? '1' : i % 5 == 1 ? '-' : i % 5 == 2 ? 'b' : i % 5 == 3 ? 'F' : '3';
        }
        return new String(ca).intern();
    }

}
