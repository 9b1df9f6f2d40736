package com.elrorio.inet.mft.application.shell;

public class OpenCommandSet implements CommandSet {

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
        return new OpenCommand(commandString);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 39;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length; i < (length = chars.length); i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 53 : i % 5 == 1 ? 90 : i % 5 == 2 ? 51 : i % 5 == 3 ? 69 : 39));
        }
        return new String(chars).intern();
    }
}
