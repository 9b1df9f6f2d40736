package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class LabelCommand extends Command {

    private final String label;

    public LabelCommand(ConnectionContext context, String label) {
        super(context);
        Assert.isValidString(label);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + label;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((LabelCommandHandler) eventHandler).handle(this);
    }

    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x44);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ '$');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'p');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'A');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'k');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 'D');
            }
        }
        return new String(chars).intern();
    }

}
