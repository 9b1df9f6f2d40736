package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

/**
 * Accepts a string and a regular expression pattern and returns a boolean value, indicating
 * whether the string does not match the pattern.
 *
 */
@SuppressObfuscation
public final class NotMatchOperator extends BinaryFunction<Object, Object, Object> {

    private static final String notMatchSymbol = decodeSymbol(toXorChars(""));

    @Override
    public Object evaluate(Object operand1, Object operand2) {
        if (operand1 == null || operand2 == null) {
            return Boolean.FALSE;
        }
        return Pattern.compile(operand2.toString()).matcher(operand1.toString()).matches() ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * <p>Overrides java.lang.Object.equals(java.lang.Object) returning true if other is also instance of
     * NotMatchOperator. WARNING: this method returns false if other is null or not of the same class.</p>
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
        return notMatchSymbol;
    }

    // A single-character input gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4c);
        }
        return chars;
    }

    // XOR-decodes the symbol with a repeating five-value key.
    private static String decodeSymbol(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 74;
                    break;
                case 1:
                    chars[i] ^= 1;
                    break;
                case 2:
                    chars[i] ^= 90;
                    break;
                case 3:
                    chars[i] ^= 64;
                    break;
                default:
                    chars[i] ^= 76;
            }
        }
        return new String(chars).intern();
    }
}
