package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommandEvent extends Command {
    public final static String
            prefix = "",
            suffix = "";
    private final String
            value;
    private final static String[]
            labels = new String[] {decode(scrambleChars("")),
                    decode(scrambleChars(""))};

    public ValueCommandEvent(ConnectionContext session, String value) {
        super(session);

        Assert.isValidString(value);
        this.value =
                value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return labels[1];
    }

    public String getParametersString() {
        return labels[0] + value;
    }

    protected void accept(EventHandler handler) {
        ((ValueCommandListener) handler).onValueCommand(this);
    }

    private static char[] scrambleChars(String key) {
        char[]
                chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xE;
        }
        return chars;
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] scrambledChars) {
        int len = scrambledChars.length;

        for (int i = 0; len > i; i++) {
            char[]
                    _scrambledChars = scrambledChars;
            int _i = i;
            char r = _scrambledChars[_i];

            int s;
            switch (i % 5) {
                case 0:
                    s = 7;
                    break;
                case 1:
                    s = 65;
                    break;
                case 2:
                    s = 108;
                    break;
                case 3:
                    s = 34;
                    break;
                default:
                    s = 14;
                    break;
                }
            _scrambledChars[_i] = (char) (r ^ s);
        }

        return new String(scrambledChars).intern();
    }
}
