package com.elrorio.inet.mft.application.shell;

public class ConnectCommandSet implements CommandSet {

    //--------------------------------------------------------------------------
    // STATIC VARIABLES
    //--------------------------------------------------------------------------

    private static final String[] strings = {
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars(""))
    };

    //--------------------------------------------------------------------------
    // METHODS
    //--------------------------------------------------------------------------

    public String getName() {
        return strings[1];
    }

    public String getAlias() {
        return strings[0];
    }

    public Command createCommand(String commandString) {
        return new ConnectCommand(commandString);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length; i < (length = chars.length); i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 44 : i % 5 == 1 ? 87 : i % 5 == 2 ? 4 : i % 5 == 3 ? 105 : 16));
        }
        return new String(chars).intern();
    }
}
