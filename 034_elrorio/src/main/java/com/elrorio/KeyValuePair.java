package com.elrorio;

public class KeyValuePair {
    private String key;
    private String value;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")) };

    /**
     * Constructor.
     */
    public KeyValuePair(String key, String value) {
        this.key = FileUtil.normalizePath(key);
        this.value = FileUtil.normalizePath(value);
    }

    /**
     * Gets the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Get the corresponding value.
     */
    public String getValue() {
        return value;
    }

    public String toString() {
        return strings[1] + key + strings[0] + value;
    }

    private static char[] decodeChars(String lines) {
        char[] cc = lines.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 42);
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        char[] rcc = cc;
        for (int n = 0, l = cc.length; n < l; n++) {
            int k = 0;
            switch (n % 5) {
                case 0:
                    k = 49;
                    break;
                case 1:
                    k = 88;
                    break;
                case 2:
                    k = 111;
                    break;
                case 3:
                    k = 102;
                    break;
                default:
                    k = 42;
            }
            rcc[n] = (char) (rcc[n] ^ k);
        }
        return new String(rcc).intern();
    }
}
