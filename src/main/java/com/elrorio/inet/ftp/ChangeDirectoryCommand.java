package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.core.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ChangeDirectoryCommand extends Command {

    //region Variables
    private final String path;
    //endregion

    static private final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public ChangeDirectoryCommand(ConnectionContext context, String path) {
        super(context);

        Assert.notNull(path);
        this.path = path;
    }

    //region Methods
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0]
                + path;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ChangeDirectoryHandler) eventHandler).handle(this);
    }
    //endregion

    //region Obfuscation
    static private char[] toXorChars(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u0017';
        return chars;
    }

    static private String decodeString(char[] chars) {
        char aChar;
        char[] chars1 = chars;
        for (int i = 0, length = chars1.length; i < length; i++) {
            aChar = chars1[i];
            int maskIndex = i % 5;
            char mask;
            switch (maskIndex) {
                case 0:
                    mask = '\u0046';
                    break;
                case 1:
                    mask = '\f';
                    break;
                case 2:
                    mask = '\u0014';
                    break;
                case 3:
                    mask = '\u0051';
                    break;
                default:
                    mask = '\u0017';
                    break;
            }
            chars1[i] = (char) (aChar ^ mask);
        }
        return new String(chars1).intern();
    }
    //endregion
}
