package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class DesktopBrowser implements Browser {

    private static final String[] strings = {
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars("")),
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars("")),
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars("")),
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars("")),
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars("")),
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars("")),
            DesktopBrowser.decodeString(
                    DesktopBrowser.decodeChars(""))};

    public boolean isAvailable() {
        try {
            Class<?> desktopClass = Class.forName(strings[0]);
            if (!((Boolean)MethodInvoker.invoke(desktopClass, strings[4]))) {
                return false;
            }
            Object desktop = MethodInvoker.invoke(desktopClass, strings[1]);
            Class<?> actionClass = Class.forName(strings[5]);

            return (Boolean)MethodInvoker.invoke(desktop, strings[3],
                                                 Enum.valueOf((Class)actionClass,
                                                              strings[6]));
        } catch (Exception e) {
            return false;
        }
    }

    public void display(URL url) throws BrowserException {
        try {
            Class<?> desktopClass = Class.forName(strings[0]);
            Object desktop = MethodInvoker.invoke(desktopClass, strings[1]);
            MethodInvoker.invoke(desktop, strings[2], url.toURI());
        } catch (Exception e) {
            throw new BrowserException(e);
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 99;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] chars2 = chars;
        for (int i = 0; (len = len) > i; i++) {
            chars2[i] ^= (int) (char) (i % 5 == 0
                    ? 81
                    : (i % 5 == 1
                            ? 4
                            : (i % 5 == 2 ? 88 : (i % 5 == 3 ? 43 : 99))));
        }

        return new String(chars2).intern();
    }

}
