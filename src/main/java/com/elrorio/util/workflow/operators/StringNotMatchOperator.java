package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressObfuscation
public final class StringNotMatchOperator extends BinaryFunction<Object, Object, Object> {
    public static int count;

    @Override
    public Object evaluate(Object object, Object object1) {
        if ((object != null) && (object1 != null)) {
            String a = object.toString();
            String b = object1.toString();
            Pattern compiledPattern = Pattern.compile(b);
            Matcher m = compiledPattern.matcher(a);
            return m.matches() ? Boolean.FALSE : Boolean.TRUE;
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
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String symbol = decodeChars(prepareChars(""));


}
