package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.util.Arrays;

public class IntArrayParam extends CapabilityFlags {
    public final int[] values;
    private static final String prefix = decrypt(105, toChars(""));

    public IntArrayParam(int... integers) {
        Preconditions.requireNonNull(integers);
        values = integers;
    }

    public IntArrayParam(Socks5AuthMethod authMethod1, Socks5AuthMethod authMethod2) {
        this(new int[]{authMethod1.code, authMethod2.code});
    }

    public IntArrayParam(Socks5AuthMethod authMethod) {
        this(new int[]{authMethod.code});
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(values) + '}';
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
