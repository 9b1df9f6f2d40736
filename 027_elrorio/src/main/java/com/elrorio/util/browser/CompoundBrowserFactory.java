/*
 * Picks the first usable browser from an ordered list. defaultFactory builds a fixed chain:
 * platform launchers first, then CommonBrowser command pairs, then LynxBrowser. create asks each
 * entry in turn through isAvailable, so an earlier entry wins when several are usable. Both
 * methods read CommonBrowser.controlFlag, and defaultFactory may flip AbstractEvent.controlFlag;
 * these static flags are shared with other classes.
 */
package com.elrorio.util.browser;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collection;
import java.util.Iterator;

public class CompoundBrowserFactory implements BrowserFactory {
    /**
     * Keeps the constructor's browsers in the order given, and create relies on that order.
     */
    private final Collection<Browser> browsers;
    private static final String[] strings;

    public static CompoundBrowserFactory defaultFactory() {
        boolean skip = CommonBrowser.controlFlag;
        CompoundBrowserFactory fact = new CompoundBrowserFactory(new Browser[]{new DesktopBrowser(), new WindowsCmdBrowser(), new SunOSBrowser(), new MacOpenBrowser(), new MacMRJFileUtilsBrowser(), new MacNSWorkspaceBrowser(), new CommonBrowser(strings[10], strings[7]), new CommonBrowser(strings[3], strings[1]), new CommonBrowser(strings[6], strings[12]), new CommonBrowser(strings[5], strings[4]), new CommonBrowser(strings[9], strings[8]), new CommonBrowser(strings[2], strings[11]), new LynxBrowser()});
        // Each defaultFactory call made while CommonBrowser.controlFlag is set flips the shared
        // AbstractEvent flag again.
        if (skip) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }

        return fact;
    }

    public CompoundBrowserFactory(Browser... browsers) {
        this.browsers = CollectionTools.list(browsers);
    }

    /**
     * With skip false the do-while walks the list until an available browser appears or the list
     * runs out. With skip true the loop condition fails after the first entry, so an unavailable
     * first browser leads straight to the exception. An empty list throws before any check.
     */
    public Browser create() throws BrowserFactory.CreationException {
        boolean skip = CommonBrowser.controlFlag;
        Iterator browserIt = this.browsers.iterator();

        Browser browser;
        do {
            if (!browserIt.hasNext()) {
                throw new BrowserFactory.CreationException(strings[0]);
            }

            browser = (Browser) browserIt.next();
            if (browser.isAvailable()) {
                return browser;
            }
        } while (!skip);

        throw new BrowserFactory.CreationException(strings[0]);
    }

    /**
     * A key shorter than two chars has its first char XORed with 64; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 64);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 112 : (slot == 1 ? 70 : (slot == 2 ? 74 : (slot == 3 ? 70 : 64)))));
        }

        return (new String(cArr)).intern();
    }

    static {

        strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};
    }
}
