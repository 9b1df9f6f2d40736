package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.AbstractConnectionEvent;
import com.elrorio.inet.ReadEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class MessageEvent extends AbstractConnectionEvent {
    private static final String[] texts = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private final String message;

    public MessageEvent(Session session, String message) {
        super(session);
        Assert.isValidString(message);

        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return texts[0];
    }

    public String getParametersString() {
        return texts[1] + message;
    }

    public void send() {
        try {
            new ReadEvent(getSession(), this).dispatch();
        } catch (HandleException e) {
        }
    }

    protected void accept(EventHandler handler) {
        ((MessageEventHandler) handler).showMessage(this);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
