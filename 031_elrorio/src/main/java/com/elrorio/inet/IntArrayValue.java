package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.util.Arrays;

public class IntArrayValue extends InetConstants {
    public final int[] values;

    private static final String prefix = decode(toChars(""));

    public IntArrayValue(int... values) {
        Preconditions.checkNotNull(values);
        this.values = values;
    }

    public IntArrayValue(Identifier id, Identifier id1) {
        this(new int[] {id.code, id1.code});
    }

    public IntArrayValue(Identifier id) {
        this(new int[] {id.code});
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(values) + '}';
    }

    private static char[] toChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2) value[0] ^= 30;
        return value;
    }

    private static String decode(char[] str) {
        int len = str.length;
        for (int i = 0; len > i; i++) str[i] ^= (char) switch (i % 5) {
            case 0 -> 58;
            case 1 -> 8;
            case 2 -> 5;
            case 3 -> 60;
            default -> 30;
        };
        return new String(str).intern();
    }
}
