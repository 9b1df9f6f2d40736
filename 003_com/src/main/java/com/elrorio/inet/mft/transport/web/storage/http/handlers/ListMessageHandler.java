package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.SessionEvent;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    public void handle(SessionEvent sessionEvent) {
        Connection2 state = sessionEvent.getConnection();

        state.setAttribute(strings[0], ListMsg.class);
        state.bind(ListMsg.class, this);

        state.setAttribute(strings[1], RefreshMsg.class);
        state.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg msg) {
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static String decodeString(char[] string) {
        int j;
        for (int i = 0, n = string.length; i < n; i++) {
            j = i % 5;
            string[i] = (char) (string[i] ^ (j == 0 ? 14 : j == 1 ? 49 : j == 2 ? 110 : j == 3 ? 121 : 111));
        }
        return (new String(string)).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 111;
        }
        return chars;
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

}
