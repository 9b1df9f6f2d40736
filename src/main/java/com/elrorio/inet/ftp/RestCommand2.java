package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RestCommand2 extends Command {

    private final long offset;

    public RestCommand2(ConnectionContext context, long offset) {
        super(context);
        Assert.greaterOrEqual(offset, 0L, strings[2] + offset);
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + offset;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ListRequestListener) eventHandler).handle(this);
    }

    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x34);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'a');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'V');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x07);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ ' ');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '4');
            }
        }
        return new String(chars).intern();
    }

}
