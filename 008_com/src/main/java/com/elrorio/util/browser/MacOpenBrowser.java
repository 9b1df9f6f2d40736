package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser {


    // Instance Methods ---------------------------------------------------------------------------

    public MacOpenBrowser() {
        super(strings[0], strings[1]);
    }
    
    @Override
    public boolean isAvailable() {
        return (System.getProperty(strings[3]).startsWith(strings[2]) &&
            super.isAvailable());
    }
    
    private static final String strings[] = {
            decodeToString(toXorChars("")),  // 0
            decodeToString(toXorChars("")),  // 1
            decodeToString(toXorChars("")),  // 2
            decodeToString(toXorChars("")),  // 3
    };


    // Xor Utils ----------------------------------------------------------------------------------

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x59;
        return chars;
    }

    private static String decodeToString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
