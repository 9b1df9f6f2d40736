package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommand3 extends Command {

    private final String value;

    public ValueCommand3(ConnectionContext context, String value) {
        super(context);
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
        ((ValueCommandHandler) eventHandler).handle(this);
    }

    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x46);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '`');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '4');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'R');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ ':');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'F');
            }
        }
        return new String(chars).intern();
    }
    
}
