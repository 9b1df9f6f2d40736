/*
 * A CommonBrowser set up with two table strings. It is available only when a system property
 * starts with a given prefix and the parent's own availability check also passes.
 */
package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser {
    private static final String[] strings;

    public MacOpenBrowser() {
        super(strings[0], strings[1]);
    }

    @Override
    public boolean isAvailable() {
        // The property test comes first, so && skips the parent check on platforms that don't
        // match.
        return System.getProperty(strings[2]).startsWith(strings[3]) && super.isAvailable();
    }

    /**
     * A key shorter than two chars has its first char XORed with 61; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 61);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 6 : (slot == 1 ? 118 : (slot == 2 ? 114 : (slot == 3 ? 92 : 61)))));
        }

        return (new String(cArr)).intern();
    }

    static {

        strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};
    }
}
