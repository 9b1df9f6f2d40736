package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    private static final String[] messages = new String[]{
            decodeString(toMaskedChars("")) /* 0 */,
            decodeString(toMaskedChars("")) /* 1 */
    };

    public void handle(ItemEvent2 event) {
        Session conn = event.getItem();
        conn.setAttribute(messages[0], ListMsg.class);
        conn.bind(ListMsg.class, this);
        conn.setAttribute(messages[1], RefreshMsg.class);
        conn.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg msg) {
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private static char[] toMaskedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x79);
        }
        return chars;
    }

    // Reverses the five-key XOR mask applied to the string constants.
    private static String decodeString(char[] inputBytes) {
        char[] xorBytes = inputBytes;
        int length = xorBytes.length;

        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 123;
                    break;
                default:
                    mask = 121;
                    break;
            }
            xorBytes[i] = (char) (xorBytes[i] ^ mask);
        }
        return new String(xorBytes).intern();
    }
}
