package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextArgumentCommand extends Message2 {

    private final String argument;

    public TextArgumentCommand(SessionContext context, String argument) {
        super(context);
        Assert.isValidString(argument);
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + argument;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TextArgumentHandler) handler).handle(this);
    }

    private static final String[] strings = {decode(toCharBuffer("")), decode(toCharBuffer(""))};

    // Restores the stored string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
