package com.elrorio.util.workflow.operators;

import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

/**
 * A function that takes in two <code>Number</code>s or <code>String</code>s
 * and returns <code>TRUE</code> if the string form of the first argument
 * matches the regular expression provided as the second.
 *
 * This function performs a case sensitive comparison match.
 *
 */
public final class NumberMatchesOperator extends BinaryFunction<Object, Object, Object> {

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

        Pattern p = Pattern.compile(obj2.toString());
        if (p.matcher(obj1.toString()).matches()) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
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
            key[0] ^= (byte) 'F';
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
                    decByte ^= (byte) '\007';
                    break;
                case 1:
                    decByte ^= (byte) 'b';
                    break;
                case 2:
                    decByte ^= (byte) 's';
                    break;
                case 3:
                    decByte ^= (byte) '\023';
                    break;
                default:
                    decByte ^= (byte) 'F';
                    break;
            }
            decoded[i] = (char) decByte;
        }
        return new String(decoded).intern();
    }

}
