package com.elrorio.util.browser;

public class WindowsCmdBrowser extends CommonBrowser {

    private static final String[] strings = {
            WindowsCmdBrowser.decodeString(
                    WindowsCmdBrowser.decodeChars("")),
            WindowsCmdBrowser.decodeString(
                    WindowsCmdBrowser.decodeChars("")),
            WindowsCmdBrowser.decodeString(
                    WindowsCmdBrowser.decodeChars("")),};

    public WindowsCmdBrowser() {
        super(" ", strings[0]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[2]).startsWith(strings[1]);
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 89;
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
                            ? 95
                            : (i % 5 == 2 ? 89 : (i % 5 == 3 ? 17 : 89))));
        }

        return new String(chars2).intern();
    }

}
