package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class NumberNotContainOperator extends BinaryFunction<Object, Object, Object> {

    @Override
    public Object evaluate(Object object, Object object1) {
        if ((object != null) && (object1 != null)) {
            String a = object.toString();
            String b = object1.toString();
            return a.indexOf(b) < 0 ? Boolean.TRUE : Boolean.FALSE;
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
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String symbol = decodeChars(prepareChars(""));


}
