package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class NotContainOperator extends BinaryFunction<Object, Object, Object> {

    private static final String notContainSymbol = decodeSymbol(toXorChars(""));

    @Override
    public Object evaluate(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) { return Boolean.FALSE; }
        return obj1.toString().indexOf(obj2.toString()) < 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Overrides {@link Object#equals(Object)}
     * Returns <code>true</code> if other is also an instance of NotContainOperator.
     *
     * @param other the object to test
     * @return <code>true</code> if other is also an instance of NotContainOperator.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return notContainSymbol;
    }

    // A single-character input gets an extra XOR on its first character.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x11);
        }
        return chars;
    }

    // XOR-decodes the symbol with a repeating five-value key.
    private static String decodeSymbol(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 125;
                    break;
                case 1:
                    chars[i] ^= 44;
                    break;
                case 2:
                    chars[i] ^= 2;
                    break;
                case 3:
                    chars[i] ^= 6;
                    break;
                default:
                    chars[i] ^= 17;
            }
        }
        return new String(chars).intern();
    }

}
