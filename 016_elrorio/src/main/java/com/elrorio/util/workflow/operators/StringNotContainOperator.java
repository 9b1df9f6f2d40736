package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class StringNotContainOperator extends BinaryFunction<Object, Object, Object> {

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
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String symbol = decodeChars(prepareChars(""));


}
