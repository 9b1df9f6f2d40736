package com.elrorio.util.browser;

public class SunOSBrowser extends CommonBrowser {

    private static final String[] strings = {
            SunOSBrowser.decodeString(
                    SunOSBrowser.decodeChars("")),
            SunOSBrowser.decodeString(
                    SunOSBrowser.decodeChars("")),
            SunOSBrowser.decodeString(
                    SunOSBrowser.decodeChars("")),};

    public SunOSBrowser() {
        super(" ", strings[2]);
    }

    @Override
    public boolean isAvailable() {
        return System.getProperty(strings[1]).startsWith(strings[0]);
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] chars2 = chars;
        for (int i = 0; (len = len) > i; i++) {
            chars2[i] ^= (int) (char) (i % 5 == 0
                    ? 9
                    : (i % 5 == 1
                            ? 19
                            : (i % 5 == 2 ? 56 : (i % 5 == 3 ? 60 : 14))));
        }

        return new String(chars2).intern();
    }

}
