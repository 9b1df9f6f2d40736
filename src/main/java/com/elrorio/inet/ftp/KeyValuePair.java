package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public final class KeyValuePair {
    public static final KeyValuePair EMPTY;
    public static final KeyValuePair ANONYMOUS;
    public static final KeyValuePair DEFAULT;
    public static final KeyValuePair NONE;
    static {
        EMPTY  = new KeyValuePair(decode(prepare("")));
        ANONYMOUS  = new KeyValuePair(decode(prepare("")));
        DEFAULT  = new KeyValuePair(decode(prepare("")));
        NONE   = new KeyValuePair(decode(prepare("")));
    }

    private String name;
    private String value;

    public KeyValuePair(String name, String value) {
        Assert.notNull(name);
        Assert.isValidString(value);

        this.name = name;
        this.value = value;
    }

    private KeyValuePair(String value) {
        this("", value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    // Masks the first character of strings shorter than two characters
    private static char[] prepare(String toDecode) {
        char[] ret = toDecode.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 84;
        }
        return ret;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char[] chars) {
        int counter = 0;
        for (int i = 0, j = chars.length; i < j; i++) {
            int key = 0;
            switch (counter) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 84;
            }
            chars[i] ^= key;
            counter = ++counter % 5;
        }
        return new String(chars).intern();
    }
}
