package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser {

    private static final String[] strings = {
            LynxBrowser.decodeString(
                    LynxBrowser.decodeChars("")),
            LynxBrowser.decodeString(
                    LynxBrowser.decodeChars("")),
            LynxBrowser.decodeString(
                    LynxBrowser.decodeChars("")),};

    public LynxBrowser() {
        super(strings[1], strings[2]);
    }

    @Override
    public boolean isAvailable() {
        try {
            return super.isAvailable() && Runtime.getRuntime().exec(strings[0])
                    .waitFor() == 0;
        } catch (Exception e) {
            }
        return false;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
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
                            ? 65
                            : (i % 5 == 2 ? 27 : (i % 5 == 3 ? 13 : 29))));
        }

        return new String(chars2).intern();
    }

}
