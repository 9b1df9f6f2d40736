package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Command with no arguments.
 */
public final class PlainCommand extends Command {

    private static final String name;

    public PlainCommand(ConnectionContext context) {
        super(context);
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
    protected void accept(EventHandler handler) {
        ((PlainCommandHandler) handler).handle(this);
    }

    static {
        name = xorToString(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x7b;
                    break;
                case 1:
                    k = 0x50;
                    break;
                case 2:
                    k = 0x63;
                    break;
                case 3:
                    k = 0x23;
                    break;
                default:
                    k = 0x4d;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
