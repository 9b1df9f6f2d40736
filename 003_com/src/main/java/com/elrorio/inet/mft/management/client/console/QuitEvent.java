package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.util.event.EventHandler;

public final class QuitEvent extends ReplyMessage {

    private static final String name = decode(prepare(""));

    public QuitEvent(Connection2 connection) {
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
        ((AuthenticationException2) eventHandler).quit(this);
    }

    // Masks single-character constants before they are decoded.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x33;
        }
        return cs;
    }

    // Undoes the XOR masking of string constants.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 51;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
