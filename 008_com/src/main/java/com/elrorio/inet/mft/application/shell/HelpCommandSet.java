package com.elrorio.inet.mft.application.shell;

public class HelpCommandSet implements CommandSet {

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
        return strings[0];
    }

    public String getAlias() {
        return strings[1];
    }

    public Command createCommand(String s) {
        return new HelpCommand();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length; i < (length = chars.length); i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 100 : i % 5 == 1 ? 11 : i % 5 == 2 ? 122 : i % 5 == 3 ? 55 : 14));
        }
        return new String(chars).intern();
    }
}
