package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser {

    // Instance Methods ---------------------------------------------------------------------------

    public LynxBrowser() {
        super(strings[0], strings[1]);
    }
    
    @Override
    public boolean isAvailable() {
        try {
            if (!super.isAvailable()) {
                return false;
            }
            Process process = Runtime.getRuntime().exec(strings[2]);
            int result = process.waitFor();
            return (result == 0);
        } catch (Exception exception) {
            return false;
        }
    }
    
    private static final String strings[] = {
            decodeToString(toXorChars("")),  // 0
            decodeToString(toXorChars("")),  // 1
            decodeToString(toXorChars("")),  // 2
    };


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x51;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
