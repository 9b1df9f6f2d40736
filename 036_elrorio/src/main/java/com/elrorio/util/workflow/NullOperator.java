package com.elrorio.util.workflow;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.functor.BinaryFunction;

/**
 * Null operator.
 */
@ApplicationMarker
public final class NullOperator extends BinaryFunction<Object, Object, Object> {

    private static final String STRING = decode("");

    /**
     * Evaluate this operator against the specified
     * left and right operands.
     *
     * @param left  the left operand
     * @param right the right operand
     * @return a result
     */
    @Override
    public Object evaluate(Object left, Object right) {
        return null;
    }

    /**
     * Returns whether this {@code NullOperator}
     * equals the specified object.
     *
     * @param that the other object
     * @return {@code true} if these {@code NullOperator}
     * are equal, {@code false} otherwise
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        return that != null && getClass() == that.getClass();
    }

    /**
     * Get a string representation of this null
     * operator.
     *
     * @return a string representation
     */
    @Override
    public String toString() {
        return STRING;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
