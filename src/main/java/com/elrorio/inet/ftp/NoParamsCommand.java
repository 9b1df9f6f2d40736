package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class NoParamsCommand extends Command {

    public NoParamsCommand(ConnectionContext context) {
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
    protected void accept(EventHandler eventHandler) {
        ((NoParamsCommandHandler) eventHandler).handle(this);
    }

    private static final String name = decrypt(xorChars(""));

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x40);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 28);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'u');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '}');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 127);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 64);
            }
        }
        return new String(chars).intern();
    }

}
