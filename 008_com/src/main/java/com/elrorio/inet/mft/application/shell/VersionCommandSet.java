package com.elrorio.inet.mft.application.shell;

public class VersionCommandSet implements CommandSet {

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

    public Command createCommand(String s) {
        return new VersionCommand();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 99;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length; i < (length = chars.length); i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 31 : i % 5 == 1 ? 47 : i % 5 == 2 ? 53 : i % 5 == 3 ? 22 : 99));
        }
        return new String(chars).intern();
    }
}
