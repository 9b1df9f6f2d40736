package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.util.event.EventHandler;

public final class CheckStatusEvent extends ReplyMessage {

    private static final String name = decode(prepare(""));

    public CheckStatusEvent(Connection2 connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((CheckStatusEventHandler) eventHandler).checkStatus(this);
    }

    // Masks single-character constants before they are decoded.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x60;
        }
        return cs;
    }

    // Undoes the XOR masking of string constants.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 96;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
