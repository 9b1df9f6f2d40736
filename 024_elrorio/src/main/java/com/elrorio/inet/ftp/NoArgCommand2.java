package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

/**
 * Command with no arguments.
 */
public final class NoArgCommand2 extends Command {

    private final static String name;
    static {
        name = xorToString(toXorChars(""));
    }

    public NoArgCommand2(ConnectionContext context) {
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
        ((NoArgCommandHandler) handler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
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
                    k = 0xC;
                    break;
                case 1:
                    k = 0x35;
                    break;
                case 2:
                    k = 0x60;
                    break;
                case 3:
                    k = 0x44;
                    break;
                default:
                    k = 0x33;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
