/*
 * A CommonBrowser built with " " as its first argument and table entry 2 as its second.
 * Availability depends only on the system property named by entry 0 starting with entry 1; the
 * parent's check is not consulted.
 */
package com.elrorio.util.browser;

public class WindowsDllBrowser extends CommonBrowser {
    private static final String[] strings;

    public WindowsDllBrowser() {
        // Uses index 2, not 0 as the sibling launchers do, because entries 0 and 1 hold the
        // property name and prefix.
        super(" ", strings[2]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[0]).startsWith(strings[1]);
    }

    /**
     * A key shorter than two chars has its first char XORed with 108; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 108);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 61 : (slot == 1 ? 18 : (slot == 2 ? 29 : (slot == 3 ? 97 : 108)))));
        }

        return (new String(cArr)).intern();
    }

    static {

        strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};
    }
}
