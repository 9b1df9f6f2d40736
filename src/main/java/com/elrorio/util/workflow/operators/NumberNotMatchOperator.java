package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

/**
 * Accepts two arguments and returns a boolean value, indicating whether the
 * left operand does not match the right one used as a regular expression pattern.
 *
 */
@SuppressObfuscation
public final class NumberNotMatchOperator extends BinaryFunction<Object, Object, Object> {

    private static final String numberNotMatchSymbol = decodeSymbol(toXorChars(""));

    /**
     * Returns result of the execution of operator on specified operand. This method returns
     * an object, so is the result of a NumberNotMatchOperator, which is it a Boolean.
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
        return Pattern.compile(operand2.toString()).matcher(operand1.toString()).matches() ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * <p>Overrides java.lang.Object.equals(java.lang.Object) returning true if other is also instance of
     * NumberNotMatchOperator. WARNING: this method returns false if other is null or not of the same class.</p>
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
        return numberNotMatchSymbol;
    }

    // A single-character input gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3f);
        }
        return chars;
    }

    // XOR-decodes the symbol with a repeating five-value key.
    private static String decodeSymbol(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 32;
                    break;
                case 1:
                    chars[i] ^= 21;
                    break;
                case 2:
                    chars[i] ^= 2;
                    break;
                case 3:
                    chars[i] ^= 23;
                    break;
                default:
                    chars[i] ^= 63;
            }
        }
        return new String(chars).intern();
    }
}
