package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NameCommandEvent extends Command {
    private final String
            value;
    private final static String[]
            labels = new String[] {decode(scrambleChars("")),
                    decode(scrambleChars(""))};

    public NameCommandEvent(ConnectionContext session, String value) {
        super(session);
        Assert.isValidString(value);
        this.value = value;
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
        ((NameCommandListener) handler).onNameCommand(this);
    }

    private static char[] scrambleChars(String key) {
        char[]
                chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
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
                    s = 35;
                    break;
                case 1:
                    s = 62;
                    break;
                case 2:
                    s = 92;
                    break;
                case 3:
                    s = 120;
                    break;
                default:
                    s = 115;
                    break;
                }
            _scrambledChars[_i] = (char) (r ^ s);
        }

        return new String(scrambledChars).intern();
    }
}
