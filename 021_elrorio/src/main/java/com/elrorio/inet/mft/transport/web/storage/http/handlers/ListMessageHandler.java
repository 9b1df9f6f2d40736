package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    private static final String[] lookupStrings;

    public void handle(RequestEvent e) {
        Session s = e.getRequest();
        s.setOption(lookupStrings[1], ListMsg.class);
        s.bind(ListMsg.class, this);
        s.setOption(lookupStrings[0], RefreshMsg.class);
        s.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg msg) {
        createListView(lookupStrings[2], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }


    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 86);
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 13;
                    break;
                case 1:
                    chars[i] ^= 120;
                    break;
                case 2:
                    chars[i] ^= 75;
                    break;
                case 3:
                    chars[i] ^= 72;
                    break;
                default:
                    chars[i] ^= 86;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        lookupStrings = new String[]{ xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")) };
    }
}
