package com.elrorio.util.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

/**
 * null expression
 */
@SuppressObfuscation
public final class NullExpression extends UnaryFunction<ExpressionContext, Object> {

    /**
     * <code>null</code> value
     *
     * @param source context
     * @return null
     */
    @Override
    public Object evaluate(ExpressionContext source) {
        return null;
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        return decodeText;
    }

    private static final String decodeText = decodeString(xorChars(""));

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 122L;
                    break;
                case 1:
                    key = (int) 36L;
                    break;
                case 2:
                    key = (int) 56L;
                    break;
                case 3:
                    key = (int) 81L;
                    break;
                default:
                    key = (int) 23L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
