package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler
{
    private static final String attributeName;
    
    public void handle(final SessionEvent event) {
        final Connection2 connection = event.getConnection();
        connection.setAttribute(ProppatchMsgHandler.attributeName, ProppatchMsg.class);
        connection.bind(ProppatchMsg.class, this);
    }
    
    public void handle(final ProppatchMsg message) {
        final HttpServletResponse response = message.getResponse();
        this.sendError(response, 501);
        message.setHandled();
    }
    
    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }
    
    // Second step: XORs each char with a key cycling over five values.
    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        attributeName = decodeString(xorChars(""));
    }
}
