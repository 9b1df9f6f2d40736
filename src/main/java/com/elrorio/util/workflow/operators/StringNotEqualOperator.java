package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class StringNotEqualOperator extends BinaryFunction<Object, Object, Object> {

    @Override
    public Object evaluate(Object object, Object object1) {
        if ((object != null) && (object1 != null)) {
            String a = object.toString();
            String b = object1.toString();
            return !a.equalsIgnoreCase(b) ? Boolean.TRUE : Boolean.FALSE;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    public boolean equals(Object object) {
        return this == object || (object != null && getClass() == object.getClass());
    }

    @Override
    public String toString() {
        return symbol;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String symbol = decodeChars(prepareChars(""));


}
