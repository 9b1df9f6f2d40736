/*
 * Answers a WebDAV refresh request by rendering an applet view. handle(SessionEvent) binds this
 * handler for RefreshMsg on the connection, and handle(RefreshMsg) builds the view through
 * createAppletView from a decoded view name and the message, then renders it into the response.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles Refresh request from DAV client
 */
public class RefreshMsgHandler extends AbstractMessageHandler implements RefreshMsg.Handler {

    /**
     * Decoded at class load: index 0 is the connection attribute key, index 1 the view name passed
     * to createAppletView.
     */
    private static final String[] strings;

    static {
        strings = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.setAttribute(strings[0], RefreshMsg.class);
        connection.bind(RefreshMsg.class, this);
    }

    public void handle(RefreshMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        createAppletView(strings[1], message).render(request, response);
        // Reached only when render returns; an exception from render propagates and leaves the
        // message unmarked.
        message.setHandled();
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        // XORs a lone char with 45, the same value as the last key in decodeString.
        if (chars.length < 2) {
            chars[0] ^= 45;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int index = 0; length > index; ++index) {
            char current = result[index];
            byte key;
            // Key chosen by position modulo 5; index 8 gives 8 % 5 = 3 and key 58.
            switch (index % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 45;
            }

            result[index] = (char) (current ^ key);
        }

        // Interning lets equal decoded strings share one instance.
        return (new String(result)).intern();
    }

}
