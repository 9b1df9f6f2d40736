package com.elrorio.inet;

public class StatusCode2 extends Message3 {

    public final int code;

    // Text fragment is stored encoded and decoded once when the class loads.
    private static final String PREFIX = decode("", 20, new int[]{83, 35, 81, 10, 9, 7, 81});

    public StatusCode2(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return PREFIX + code +
            '}';
    }

    private static String decode(String data, int key, int[] table) {
        char[] chars = data.toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

}
