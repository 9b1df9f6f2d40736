package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.core.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class MakeDirectoryCommand extends Command {

    //region Variables
    private final String path;
    //endregion

    //region Constants
    static private final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    //endregion

    public MakeDirectoryCommand(ConnectionContext context, String path) {
        super(context);
        Assert.isValidString(path);
        this.path = path;
    }

    //region Methods
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + path;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((MakeDirectoryHandler) eventHandler).handle(this);
    }
    //endregion

    //region Obfuscation
    static private char[] toXorChars(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) chars[0] ^= 'Q';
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
                    mask = 't';
                    break;
                case 1:
                    mask = '_';
                    break;
                case 2:
                    mask = 'S';
                    break;
                case 3:
                    mask = 'j';
                    break;
                default:
                    mask = 'Q';
                    break;
            }
            chars1[i] = (char) (aChar ^ mask);
        }
        return new String(chars1).intern();
    }
    //endregion

}
