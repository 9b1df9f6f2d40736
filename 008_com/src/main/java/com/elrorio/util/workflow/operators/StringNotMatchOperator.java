package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

/**
 * Returns whether string {@code arg1} does not match {@code arg2} as regex pattern.
 */
@SuppressObfuscation
public final class StringNotMatchOperator extends BinaryFunction<Object, Object, Object> {

    private static final String label = decryptString(seedChars(""));

    @Override
    public Object evaluate(Object left, Object right) {
      if (left == null || right == null) return Boolean.FALSE;
      return !Pattern.compile(right.toString()).matcher(left.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    private static char[] seedChars(String input) {
        char[] array = input.toCharArray();
        if (array.length < 2) array[0] ^= 1;
        return array;
    }

    private static String decryptString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            array[i] = (char) (array[i] ^ (i % 5 == 0 ? '*'
                : i % 5 == 1 ? 90
                    : i % 5 == 2 ? 71
                        : i % 5 == 3 ? 64 : 1));
        }

        return new String(array).intern();
    }
}
