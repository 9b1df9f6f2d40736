package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.inet.SendMessageEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class MessageEvent extends ReplyMessage {

    private final String message;

    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    public MessageEvent(Connection2 connection, String message) {
        super(connection);
        Assert.isValidString(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + message;
    }

    public void send() {
        try {
            new SendMessageEvent(getConnection(), this).dispatch();
        } catch (HandleException e) {
        }
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((MessageEventHandler) eventHandler).showMessage(this);
    }

    // Masks single-character constants before they are decoded.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x17;
        }
        return cs;
    }

    // Undoes the XOR masking of string constants.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 23;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
