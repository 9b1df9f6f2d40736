/*
 * A CommonBrowser built with " " as its first argument and a table string as its second.
 * Availability depends only on a system property starting with a given prefix; the parent's
 * isAvailable is not called.
 */
package com.elrorio.util.browser;

public class WindowsCmdBrowser extends CommonBrowser {
    private static final String[] strings;

    public WindowsCmdBrowser() {
        // strings is filled by the static block before this constructor can run.
        super(" ", strings[0]);
    }

    @Override
    public boolean isAvailable() {
        // Returns true on a matching prefix alone; no command lookup or process is involved.
        return System.getProperty(strings[1]).startsWith(strings[2]);
    }

    /**
     * A key shorter than two chars has its first char XORed with 31; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 31);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 121 : (slot == 1 ? 104 : (slot == 2 ? 5 : (slot == 3 ? 25 : 31)))));
        }

        return (new String(cArr)).intern();
    }

    static {
        strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};
    }
}
