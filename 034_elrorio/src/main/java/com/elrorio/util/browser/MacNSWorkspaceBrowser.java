package com.elrorio.util.browser;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.MethodInvoker;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class MacNSWorkspaceBrowser implements Browser {

    private static final String[] strings = {
            MacNSWorkspaceBrowser.decodeString(
                    MacNSWorkspaceBrowser.decodeChars("")),
            MacNSWorkspaceBrowser.decodeString(
                    MacNSWorkspaceBrowser.decodeChars("")),
            MacNSWorkspaceBrowser.decodeString(
                    MacNSWorkspaceBrowser.decodeChars("")),
            MacNSWorkspaceBrowser.decodeString(
                    MacNSWorkspaceBrowser.decodeChars("")),
            MacNSWorkspaceBrowser.decodeString(
                    MacNSWorkspaceBrowser.decodeChars("")),
            MacNSWorkspaceBrowser.decodeString(
                    MacNSWorkspaceBrowser.decodeChars(""))};

    public boolean isAvailable() {
        if (!System.getProperty(strings[3]).startsWith(strings[2])) {
            return false;
        }

        try {
            loadNSWorkspaceClass();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void display(URL url) throws BrowserException {
        int state = CommonBrowser.state;

        try {
            Class<?> aClass = loadNSWorkspaceClass();
            Object shared =
                    MethodInvoker.invoke(aClass, strings[0]);
            MethodInvoker.invoke(shared, strings[1],
                                 new Class[]{URL.class}, new Object[]{url});
        } catch (Exception e) {
            throw new BrowserException(e);
        }

        if (AbstractEvent.swapPending) {
            CommonBrowser.state = state + 1;
        }
    }

    private Class<?> loadNSWorkspaceClass() throws Exception {
        try {
            return Class.forName(strings[5]);
        } catch (Exception e) {
            }

        File nsworkSpaceLib = new File(strings[4]);

        ClassLoader loader =
                new URLClassLoader(new URL[]{nsworkSpaceLib.toURL()});

        return Class.forName(strings[5], true, loader);
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] chars2 = chars;
        for (int i = 0; (len = len) > i; i++) {
            chars2[i] ^= (int) (char) (i % 5 == 0
                    ? 124
                    : (i % 5 == 1
                            ? 44
                            : (i % 5 == 2 ? 34 : (i % 5 == 3 ? 115 : 13))));
        }

        return new String(chars2).intern();
    }

}
