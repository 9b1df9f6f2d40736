package com.elrorio.util.browser;

import com.elrorio.util.reflection.MethodInvoker;

import java.net.URL;

public class MacMRJFileUtilsBrowser implements Browser {

    private static final String[] strings = {
            MacMRJFileUtilsBrowser.decodeString(
                    MacMRJFileUtilsBrowser.decodeChars("")),
            MacMRJFileUtilsBrowser.decodeString(
                    MacMRJFileUtilsBrowser.decodeChars("")),
            MacMRJFileUtilsBrowser.decodeString(
                    MacMRJFileUtilsBrowser.decodeChars("")),
            MacMRJFileUtilsBrowser.decodeString(
                    MacMRJFileUtilsBrowser.decodeChars("")),};

    public boolean isAvailable() {
        if (!System.getProperty(strings[1]).startsWith(strings[2])) {
            return false;
        }

        try {
            Class.forName(strings[0]);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void display(URL url) throws BrowserException {
        try {
            Class<?> aClass = Class.forName(strings[0]);
            MethodInvoker.invoke(aClass, strings[3], new Class[]{String.class},
                                 new Object[]{url.toString()});
        } catch (Exception e) {
            throw new BrowserException(e);
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 111;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] chars2 = chars;
        for (int i = 0; (len = len) > i; i++) {
            chars2[i] ^= (int) (char) (i % 5 == 0
                    ? 98
                    : (i % 5 == 1
                            ? 32
                            : (i % 5 == 2 ? 111 : (i % 5 == 3 ? 74 : 111))));
        }

        return new String(chars2).intern();
    }

}
