package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.event.EventHandler;

public final class TextCommand extends Command {

    private final String text;

    public TextCommand(ConnectionContext context, String text) {
        super(context);
        this.text = text;
    }

    public TextCommand(ConnectionContext context, FileType fileType) {
        this(context, fileType.toString());
    }

    public String getText() {
        return text;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + text;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((TextCommandHandler) eventHandler).handle(this);
    }

    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    private static char[] xorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x1c);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 31);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 44);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 105);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 70);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 28);
            }
        }
        return new String(chars).intern();
    }

}
