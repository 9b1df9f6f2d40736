package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    private static final String[] messages = {decryptString(xorChars("")),
      decryptString(xorChars("")) };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(messages[1], ListMsg.class);
        session.bind(ListMsg.class, this);
        session.setAttribute(messages[0], RefreshMsg.class);
        session.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg message) {
        createListView(message).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private static char[] xorChars(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 56);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decryptString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 123;
                break;
            case 1:
                key = 124;
                break;
            case 2:
                key = 14;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 56;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
