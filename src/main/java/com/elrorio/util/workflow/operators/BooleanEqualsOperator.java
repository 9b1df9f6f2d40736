package com.elrorio.util.workflow.operators;

import com.elrorio.util.functor.BinaryFunction;

/**
 * A function that takes in two <code>Boolean</code> values and returns
 * <code>Boolean.TRUE</code> if both operands have the same truth value, and
 * <code>Boolean.FALSE</code> otherwise.
 *
 */
public final class BooleanEqualsOperator extends BinaryFunction<Object, Object, Object> {

    private static final String label = decode(prepareKey(""));

    /**
     * Evaluates the operator on the two operands. Returns
     * <code>Boolean.FALSE</code> if either operand is <code>null</code>.
     *
     * @param obj1 the first object to evaluate
     * @param obj2 the second object to evaluate
     * @return the result of the evaluation
     */
    @Override
    public Object evaluate(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) {
            return Boolean.FALSE;
        }
        boolean b1 = ((Boolean) obj1).booleanValue();
        boolean b2 = ((Boolean) obj2).booleanValue();
        return (b1 == b2) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    // *********************************************
    // Private routines
    // *********************************************

    private static char[] prepareKey(String origKey) {
        char[] key = origKey.toCharArray();
        if (key.length < 2) {
            key[0] ^= (byte) '\\';
        }
        return key;
    }

    // Decodes the obfuscated label with a repeating five-value XOR key.
    private static String decode(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, len = encoded.length; i < len; i++) {
            int decByte = decoded[i];
            switch (i % 5) {
                case 0:
                    decByte ^= (byte) ':';
                    break;
                case 1:
                    decByte ^= (byte) '~';
                    break;
                case 2:
                    decByte ^= (byte) 8;
                    break;
                case 3:
                    decByte ^= (byte) '1';
                    break;
                default:
                    decByte ^= (byte) '\\';
                    break;
            }
            decoded[i] = (char) decByte;
        }
        return new String(decoded).intern();
    }

}
