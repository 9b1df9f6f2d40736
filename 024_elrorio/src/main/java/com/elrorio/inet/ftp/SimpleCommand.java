package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.Message2;
import com.elrorio.util.event.EventHandler;

public final class SimpleCommand extends Message2 {
    private static final String name;
    static {
        name = decode(prepare(""));
    }

    public SimpleCommand(SessionContext sc) {
        super(sc);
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
        ((SimpleCommandHandler) eventHandler).handle(this);
    }

    // Masks the first character of strings shorter than two characters
    private static char[] prepare(String toDecode) {
        char[] ret = toDecode.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 26;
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
                    key = 23;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 26;
            }
            chars[i] ^= key;
            counter = ++counter % 5;
        }
        return new String(chars).intern();
    }
}
