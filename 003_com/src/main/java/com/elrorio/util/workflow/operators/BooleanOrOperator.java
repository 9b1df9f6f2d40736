package com.elrorio.util.workflow.operators;

import com.elrorio.util.functor.BinaryFunction;

/**
 * A function that takes in two <code>Boolean</code> values and returns
 * <code>Boolean.FALSE</code> if both operands are <code>Boolean.FALSE</code>
 * or either is <code>null</code>, and <code>Boolean.TRUE</code> otherwise.
 * This is the OR operator in many languages.
 *
 */
public final class BooleanOrOperator extends BinaryFunction<Object, Object, Object> {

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
        return (b1 || b2) ? Boolean.TRUE : Boolean.FALSE;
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
            key[0] ^= (byte) '\016';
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
                    decByte ^= (byte) '$';
                    break;
                case 1:
                    decByte ^= (byte) 'j';
                    break;
                case 2:
                    decByte ^= (byte) ']';
                    break;
                case 3:
                    decByte ^= (byte) '\021';
                    break;
                default:
                    decByte ^= (byte) '\016';
                    break;
            }
            decoded[i] = (char) decByte;
        }
        return new String(decoded).intern();
    }

}
