/*
 * Opens URLs through a desktop integration class found only by reflection, so this class loads
 * even where that API is absent. isAvailable checks three things in order: class-level support,
 * getting the shared instance, and whether an enum action is supported. display gets the same
 * instance and passes the URL converted to a URI.
 */
package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser implements Browser {
    private static final String[] strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};

    public boolean isAvailable() {
        try {
            Class desktopClass = Class.forName(strings[0]);
            // The reflective result is unboxed, and a false support answer returns early so the
            // instance is never requested.
            if (!((Boolean) MethodInvoker.invoke(desktopClass, strings[2]))) {
                return false;
            } else {
                Object desktop = MethodInvoker.invoke(desktopClass, strings[1]);
                Class actionClass = Class.forName(strings[3]);
                // Enum.valueOf on the reflectively loaded class; an unknown constant throws and is
                // caught below as unavailable.
                Enum browse = Enum.valueOf(actionClass, strings[5]);
                return (Boolean) MethodInvoker.invoke(desktop, strings[4], browse);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void display(URL url) throws Browser.BrowserException {
        try {
            Class desktopClass = Class.forName(strings[0]);
            Object desktop = MethodInvoker.invoke(desktopClass, strings[1]);
            // url.toURI throws for URLs that aren't valid URIs; that failure and any reflective
            // failure are wrapped in BrowserException with the cause kept.
            MethodInvoker.invoke(desktop, strings[6], url.toURI());
        } catch (Exception e) {
            throw new Browser.BrowserException(e);
        }
    }

    /**
     * A key shorter than two chars has its first char XORed with 98; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 98);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 99 : (slot == 1 ? 64 : (slot == 2 ? 88 : (slot == 3 ? 59 : 98)))));
        }

        return (new String(cArr)).intern();
    }
}
