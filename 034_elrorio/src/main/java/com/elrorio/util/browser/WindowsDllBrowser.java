package com.elrorio.util.browser;

public class WindowsDllBrowser extends CommonBrowser {

    private static final String[] strings = {
            WindowsDllBrowser.decodeString(
                    WindowsDllBrowser.decodeChars("")),
            WindowsDllBrowser.decodeString(
                    WindowsDllBrowser.decodeChars("")),
            WindowsDllBrowser.decodeString(
                    WindowsDllBrowser.decodeChars("")),};

    public WindowsDllBrowser() {
        super(" ", strings[0]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[2]).startsWith(strings[1]);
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
                    ? 24
                    : (i % 5 == 1
                            ? 91
                            : (i % 5 == 2 ? 55 : (i % 5 == 3 ? 26 : 111))));
        }

        return new String(chars2).intern();
    }

}
