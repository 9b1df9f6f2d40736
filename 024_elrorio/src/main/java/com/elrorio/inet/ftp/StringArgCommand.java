package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringArgCommand extends Message2 {
    public static final String PREFIX;
    public static final String LABEL;
    static {
        LABEL = decode(prepare(""));
        PREFIX = decode(prepare(""));
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    private final String argument;

    public StringArgCommand(SessionContext sc, String argument) {
        super(sc);
        Assert.notNull(argument);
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
    protected void accept(EventHandler eventHandler) {
        ((StringArgCommandHandler) eventHandler).handle(this);
    }

    // Masks the first character of strings shorter than two characters
    private static char[] prepare(String toDecode) {
        char[] ret = toDecode.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 110;
        }
        return ret;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char[] chars) {
        int counter = 0;
        for (int i = 0, j = chars.length; i < j; i++) {
            int key = 0;
            switch (counter) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 110;
            }
            chars[i] ^= key;
            counter = ++counter % 5;
        }
        return new String(chars).intern();
    }
}
