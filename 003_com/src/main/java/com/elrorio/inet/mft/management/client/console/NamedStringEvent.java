package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedStringEvent extends ReplyMessage {

    private final String value;

    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    public NamedStringEvent(Connection2 connection, String value) {
        super(connection);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + value;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((NamedStringEventHandler) eventHandler).showStatistics(this);
    }

    // Masks single-character constants before they are decoded.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x55;
        }
        return cs;
    }

    // Undoes the XOR masking of string constants.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 85;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
