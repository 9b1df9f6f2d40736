package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;
import com.elrorio.inet.ItemEvent2;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {
    private static final String messageAttributeKey;

    static {
        messageAttributeKey = decodeChars(encodeChars(""));
    }

    public void handle(ItemEvent2 e) {
        Session conn = e.getItem();
        conn.setAttribute(messageAttributeKey, ProppatchMsg.class);
        conn.bind(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg msg) {
        sendError(msg.getResponse(), 501);
        msg.setHandled();
    }

    private static char[] encodeChars(String charString) {
        char[] chars = charString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constant
    private static String decodeChars(char[] chars) {
        int charslength = chars.length;

        for (int sdx = 0; sdx < charslength; ++sdx) {
            chars[sdx] ^= "73$k\u000b".charAt(sdx % 5);
        }
        return new String(chars).intern();
    }
}
