package com.elrorio.inet;

import com.elrorio.Preconditions2;

public final class NamePair{

    public static final NamePair FIRST;
    public static final NamePair SECOND;
    public static final NamePair THIRD;
    public static final NamePair FOURTH;

    static {
        String[] values = new String[4];
        int count = unpack("", '\u0004', 30, values, 0);
        unpack("", '\u0004', 6, values, count);
        FIRST = new NamePair(values[1]);
        SECOND = new NamePair(values[0]);
        THIRD = new NamePair(values[2]);
        FOURTH = new NamePair(values[3]);
    }


    private String name;
    private String value;

    // Decodes a packed string of length-prefixed chunks into out, returning the next free index
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[index++] = decode(key, toCharKey(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                return index;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static char[] toCharKey(String coded) {
        char[] chuck = coded.toCharArray();
        if (chuck.length < 2) chuck[0] ^= (char) (int) 100;
        return chuck;
    }

    private static String decode(int key, char[] chuck) {
        for (int i = 0; i < chuck.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chuck[i] ^= (key ^ mask);
        }
        return new String(chuck).intern();
    }

    public NamePair(String name, String value) {
        Preconditions2.requireNonNull(name);
        Preconditions2.requireNonEmpty(value);
        this.name = name;
        this.value = value;
    }

    private NamePair(String value) {
        this("", value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
