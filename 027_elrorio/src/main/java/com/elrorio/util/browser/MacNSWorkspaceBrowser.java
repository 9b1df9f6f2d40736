/*
 * Opens a URL through a shared workspace object obtained by reflection. The workspace class is
 * first looked up on the normal class path and, if that fails, loaded from a fixed directory
 * through a new URLClassLoader. isAvailable uses the same loading as its probe, after a system
 * property prefix test. After a successful display the code may rewrite the static CommonBrowser
 * flag, depending on AbstractEvent's flag.
 */
package com.elrorio.util.browser;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class MacNSWorkspaceBrowser implements Browser {
    private static final String[] strings = new String[]{decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars("")), decryptStrings(toKeyChars(""))};

    public boolean isAvailable() {
        if (!System.getProperty(strings[5]).startsWith(strings[4])) {

            return false;
        } else {
            try {
                // Success of the load is the availability test; the loaded class itself is not
                // kept.
                this.loadNSWorkspaceClass();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void display(URL url) throws Browser.BrowserException {
        // Snapshot of the shared flag, taken before the reflective call.
        boolean skip = CommonBrowser.controlFlag;

        try {
            Class workspaceClass = this.loadNSWorkspaceClass();
            Object workspace = MethodInvoker.invoke(workspaceClass, strings[1]);
            MethodInvoker.invoke(workspace, strings[0], new Class[]{URL.class}, new Object[]{url});
        } catch (Exception e) {
            throw new Browser.BrowserException(e);
        }

        // Reached only when display succeeded, because the catch rethrows. If
        // AbstractEvent.controlFlag is set, CommonBrowser.controlFlag becomes the opposite of the
        // value read at entry.
        if (AbstractEvent.controlFlag) {
            CommonBrowser.controlFlag = !skip;
        }

    }

    /**
     * Each call that misses on the normal class path builds a new URLClassLoader over the fallback
     * directory.
     */
    private Class<?> loadNSWorkspaceClass() throws Exception {
        try {
            return Class.forName(strings[3]);
        } catch (Exception e) {
            File dir = new File(strings[2]);
            URL[] urls = new URL[]{dir.toURI().toURL()};
            URLClassLoader classLoader = new URLClassLoader(urls);
            // Initializes the class with the new loader; if this also fails, the exception reaches
            // the caller, where isAvailable maps it to false and display wraps it.
            return Class.forName(strings[3], true, classLoader);
        }
    }

    /**
     * A key shorter than two chars has its first char XORed with 112; longer keys pass unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (keyChars[0] ^ 112);
        }

        return keyChars;
    }

    // Unmasks a string constant by XOR with a key cycling through five values
    private static String decryptStrings(char[] encr) {
        char[] cArr = encr;

        for (int j = 0; j < cArr.length; ++j) {
            int slot = j % 5;
            cArr[j] = (char) (cArr[j] ^ (slot == 0 ? 70 : (slot == 1 ? 85 : (slot == 2 ? 34 : (slot == 3 ? 96 : 112)))));
        }

        return (new String(cArr)).intern();
    }
}
