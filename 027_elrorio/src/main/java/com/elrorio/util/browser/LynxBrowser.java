/*
 * A CommonBrowser set up with two table strings. It counts as available only when the parent's
 * check passes and a separate probe command, run as an external process, exits with status 0.
 */
package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser {
    private static final String[] strings;

    public LynxBrowser() {
        // The static block has already filled strings by the time any constructor runs, so both
        // arguments are ready.
        super(strings[1], strings[0]);
    }

    @Override
    public boolean isAvailable() {
        try {
            // && runs the probe only when super.isAvailable passes. waitFor blocks until the probe
            // ends, and any exit status other than 0 counts as unavailable.
            return super.isAvailable() && Runtime.getRuntime().exec(strings[2]).waitFor() == 0;
        } catch (Exception e) {
            // A failure to start or wait on the process, for example a missing command, also
            // counts as unavailable.
            return false;
        }
    }

    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 38);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 11 : (slot == 1 ? 127 : (slot == 2 ? 87 : (slot == 3 ? 50 : 38)))));
        }

        return (new String(cArr)).intern();
    }

    static {

        strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};
    }
}
