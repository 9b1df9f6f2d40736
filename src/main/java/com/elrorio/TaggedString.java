package com.elrorio;

public class TaggedString {
    private String text;
    private static final String prefix = decodeString(decodeChars(""));

    public TaggedString(String text) {
        this.text = FileUtil.normalizePath(text);
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return prefix + text;
    }

    private static char[] decodeChars(String lines) {
        char[] cc = lines.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 76);
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        char[] rcc = cc;
        for (int n = 0, l = cc.length; n < l; n++) {
            int k = 0;
            switch (n % 5) {
                case 0:
                    k = 97;
                    break;
                case 1:
                    k = 29;
                    break;
                case 2:
                    k = 96;
                    break;
                case 3:
                    k = 22;
                    break;
                default:
                    k = 76;
            }
            rcc[n] = (char) (rcc[n] ^ k);
        }
        return new String(rcc).intern();
    }
}
