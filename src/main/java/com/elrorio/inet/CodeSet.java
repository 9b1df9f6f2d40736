package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

import java.util.Arrays;

public class CodeSet extends BaseAddress {

    private static final String prefix = toString(toChars(""));

    public final int[] values;

    public CodeSet(int... values) {
        super();
        ArgumentChecks.requireNonNull(values);
        this.values = values;
    }

    public CodeSet(ErrorCode2 version1, ErrorCode2 version2) {
        this(new int[]{version1.code, version2.code});
    }

    public CodeSet(ErrorCode2 version1) {
        this(new int[]{version1.code});
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(values) + '}';
    }

    private static char[] toChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 116);
        }
        return chars;
    }

    private static String toString(final char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 4 :
                    i % 5 == 1 ? 61 :
                            i % 5 == 2 ? 4 :
                                    i % 5 == 3 ? 59 :
                                            116));
        return new String(chars).intern();
    }
}
