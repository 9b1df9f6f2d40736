package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command with a single argument.
 */
public final class ArgumentCommand2 extends Command {

    private final String argument;

    private static final String[] strings;

    public ArgumentCommand2(ConnectionContext context, String argument) {
        super(context);
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + argument;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ArgumentCommandHandler) handler).handle(this);
    }

    static {
        final String[] array = new String[2];
        array[0] = xorToString(toXorChars(""));
        array[1] = xorToString(toXorChars(""));
        strings = array;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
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
                    k = 0x77;
                    break;
                case 1:
                    k = 0x6d;
                    break;
                case 2:
                    k = 0x3f;
                    break;
                case 3:
                    k = 0x19;
                    break;
                default:
                    k = 0x5f;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
