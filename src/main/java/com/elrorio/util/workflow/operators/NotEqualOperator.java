package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class NotEqualOperator extends BinaryFunction<Object, Object, Object> {

    private static final String notEqualSymbol = decodeSymbol(toXorChars(""));

    @Override
    public Object evaluate(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) { return Boolean.FALSE; }
        return obj1.toString().equals(obj2.toString()) ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Overrides {@link Object#equals(Object)} Returns <code>true</code> if other is also an instance of
     * NotEqualOperator.
     *
     * @param other the object to test
     * @return <code>true</code> if other is also an instance of NotEqualOperator.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return notEqualSymbol;
    }

    // A single-character input gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x28);
        }
        return chars;
    }

    // XOR-decodes the symbol with a repeating five-value key.
    private static String decodeSymbol(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 63;
                    break;
                case 1:
                    chars[i] ^= 21;
                    break;
                case 2:
                    chars[i] ^= 83;
                    break;
                case 3:
                    chars[i] ^= 3;
                    break;
                default:
                    chars[i] ^= 40;
            }
        }
        return new String(chars).intern();
    }
}
