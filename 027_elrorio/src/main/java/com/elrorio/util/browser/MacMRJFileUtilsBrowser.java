/*
 * Opens a URL by calling a static method, passing the URL as a String, on a class loaded by
 * reflection. It is usable only when a system property starts with a given prefix and that class
 * can be loaded. isAvailable and display use the same class name, so a browser reported available
 * finds its class in display.
 */
package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser implements Browser {
    private static final String[] strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};

    public boolean isAvailable() {
        // The property test comes first, so the class lookup is attempted only on matching
        // platforms.
        if (!System.getProperty(strings[2]).startsWith(strings[3])) {

            return false;
        } else {
            try {
                // Loading the class is the whole probe; the result is discarded.
                Class.forName(strings[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void display(URL url) throws Browser.BrowserException {
        try {
            Class fileUtilsClass = Class.forName(strings[0]);
            // The explicit parameter-type array lets MethodInvoker pick the overload that takes a
            // single String.
            MethodInvoker.invoke(fileUtilsClass, strings[1], new Class[]{String.class}, new Object[]{url.toString()});
        } catch (Exception e) {
            throw new Browser.BrowserException(e);
        }
    }

    /**
     * A key shorter than two chars has its first char XORed with 97; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 97);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 111 : (slot == 1 ? 27 : (slot == 2 ? 18 : (slot == 3 ? 24 : 97)))));
        }

        return (new String(cArr)).intern();
    }
}
