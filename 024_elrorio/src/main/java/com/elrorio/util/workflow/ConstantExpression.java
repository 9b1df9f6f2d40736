package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

/**
 * constant expression
 */
@SuppressObfuscation
public class ConstantExpression extends UnaryFunction<ExpressionContext, Object> {

    private Object value;

    /**
     * create
     *
     * @param value
     */
    public ConstantExpression(Object value) {
        setValue(value);
    }

    /**
     * default
     */
    public ConstantExpression() {
        this(new Object());
    }

    /**
     * get value
     *
     * @return value
     */
    public Object getValue() {
        return value;
    }

    /**
     * set value
     *
     * @param value
     */
    public void setValue(Object value) {
        Assert.notNull(value);
        this.value = value;
    }

    /**
     * evaluate
     *
     * @param source context
     * @return result of expression
     */
    @Override
    public Object evaluate(ExpressionContext source) {
        return value;
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        if (value instanceof String) {
            return "" + value + "";
        }
        return (value != null ? value.toString() : decodeText);
    }

    private static final String decodeText = decodeString(xorChars(""));

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 21L;
                    break;
                case 1:
                    key = (int) 87L;
                    break;
                case 2:
                    key = (int) 60L;
                    break;
                case 3:
                    key = (int) 109L;
                    break;
                default:
                    key = (int) 80L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
