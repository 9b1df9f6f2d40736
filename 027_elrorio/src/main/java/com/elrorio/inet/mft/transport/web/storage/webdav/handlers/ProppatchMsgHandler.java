package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler
        implements ProppatchMsg.Handler {

    private static final String attributeName =
            decodeString(encodedToChars(""));

    public void handle(ContextBinding context) {
        FtpSession session = context.getSession();
        session.setAttribute(attributeName,
                ProppatchMsg.class);
        session.bind(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg message) {
        sendError(
                message.getResponse(),
                HttpServletResponse.SC_NOT_IMPLEMENTED);
        message.setHandled();
    }

    private static char[] encodedToChars(String input) {
        char chars[] = input.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decodeString(char buf[]) {
        for(int i=0, l = buf.length; i < l; i++) {
            char c = buf[i];
            int xor=0;
            switch(i%5) {
                case 0: xor=8; break;
                case 1: xor=3; break;
                case 2: xor=93; break;
                case 3: xor=102; break;
                default: xor=38; break;
            }
            buf[i] = (char)(c^xor);
        }
         // Leave only one string instance after decoding
        return new String(buf).intern();
    }
}
