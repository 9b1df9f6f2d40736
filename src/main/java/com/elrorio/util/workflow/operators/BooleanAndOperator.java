package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

/**
 * Workflow Boolean <b>AND</b> operator.
 *
 */
@SuppressObfuscation
public final class BooleanAndOperator extends BinaryFunction<Object, Object, Object> {

    private static final String booleanAndSymbol = decodeSymbol(toXorChars(""));

    /**
     * Returns result of the execution of operator on specified operand. This method returns
     * an object, so is the result of a BooleanAndOperator, which is it a Boolean.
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
        boolean operand1Bool = (Boolean) operand1;
        boolean operand2Bool = (Boolean) operand2;
        return operand1Bool && operand2Bool ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * <p>Overrides java.lang.Object.equals(java.lang.Object) returning true if other is also instance of
     * BooleanAndOperator. WARNING: this method returns false if other is null or not of the same class.</p>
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
        return booleanAndSymbol;
    }

    // A single-character input gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x55);
        }
        return chars;
    }

    // XOR-decodes the symbol with a repeating five-value key.
    private static String decodeSymbol(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 21;
                    break;
                case 1:
                    chars[i] ^= 99;
                    break;
                case 2:
                    chars[i] ^= 59;
                    break;
                case 3:
                    chars[i] ^= 28;
                    break;
                default:
                    chars[i] ^= 85;
            }
        }
        return new String(chars).intern();
    }
}
