package com.elrorio.util.browser;

public class MacOpenBrowser extends CommonBrowser {

    private static final String[] strings = {
            MacOpenBrowser.decodeString(
                    MacOpenBrowser.decodeChars("")),
            MacOpenBrowser.decodeString(
                    MacOpenBrowser.decodeChars("")),
            MacOpenBrowser.decodeString(
                    MacOpenBrowser.decodeChars("")),
            MacOpenBrowser.decodeString(
                    MacOpenBrowser.decodeChars(""))};

    public MacOpenBrowser() {
        super(strings[2], strings[3]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[0]).startsWith(strings[1]) &&
                super.isAvailable();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 59;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] chars2 = chars;
        for (int i = 0; (len = len) > i; i++) {
            chars2[i] ^= (int) (char) (i % 5 == 0
                    ? 23
                    : (i % 5 == 1
                            ? 4
                            : (i % 5 == 2 ? 3 : (i % 5 == 3 ? 35 : 59))));
        }

        return new String(chars2).intern();
    }

}
