package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

/**
 * Workflow Boolean <b>!=</b> operator.
 *
 */
@SuppressObfuscation
public final class BooleanNotEqualOperator extends BinaryFunction<Object, Object, Object> {

    private static final String booleanNotEqualSymbol = decodeSymbol(toXorChars(""));

    /**
     * Returns result of the execution of operator on specified operand. This method returns
     * an object, so is the result of a BooleanNotEqualOperator, which is it a Boolean.
     *
     * @param operand1 the first operand on which the operator will execute.
     * @param operand2 the second operand on which the operator will execute.
     * @return the result of the execution of operator on specified operand.
     */
    @Override
    public Object evaluate(Object operand1, Object operand2) {
        if (operand1 == null || operand2 == null) {
            return Boolean.FALSE;
        }
        boolean result = ((Boolean) operand1).booleanValue() != ((Boolean) operand2).booleanValue();
        return result ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * <p>Overrides java.lang.Object.equals(java.lang.Object) returning true if other is also instance of
     * BooleanNotEqualOperator. WARNING: this method returns false if other is null or not of the same class.</p>
     *
     * @param other the reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return booleanNotEqualSymbol;
    }

    // A single-character input gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xf);
        }
        return chars;
    }

    // XOR-decodes the symbol with a repeating five-value key.
    private static String decodeSymbol(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 48;
                    break;
                case 1:
                    chars[i] ^= 78;
                    break;
                case 2:
                    chars[i] ^= 14;
                    break;
                case 3:
                    chars[i] ^= 27;
                    break;
                default:
                    chars[i] ^= 15;
            }
        }
        return new String(chars).intern();
    }
}
