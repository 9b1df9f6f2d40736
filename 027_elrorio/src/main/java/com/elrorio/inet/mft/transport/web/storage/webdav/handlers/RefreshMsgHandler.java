/*
 * Answers a refresh message by rendering an applet view. handle(ContextBinding) binds this
 * instance to RefreshMsg on the session and stores the class under a key. handle(RefreshMsg) then
 * builds the view from a fixed name and the message, renders it to the response, and marks the
 * message handled.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMsgHandler extends AbstractMessageHandler implements Handler {

    private static final String[] strings = new String[] {
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
    };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(strings[0], RefreshMsg.class);
        session.bind(RefreshMsg.class, this);
    }

    public void handle(RefreshMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        // The inherited createAppletView receives the constant at index 1 and the whole message.
        View v = createAppletView(strings[1], msg);
        v.render(request, response);

        // Reached only when render returns normally; an exception from render leaves the message
        // unflagged.
        msg.setHandled();
    }

    private static char[] encodedToChars(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 55);
        }
        return ret;
    }
    /**
     * XORs each char by index modulo 5 and interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 52 : ((i % 5) == 1 ? 35 : ((i % 5) == 2 ? 32 : ((i % 5) == 3 ? 109 : 55)))));
        }
        return new String(chars).intern();
    }
}
