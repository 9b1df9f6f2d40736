package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

public final class ConstantExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Fields

    private Object value;

    //endregion

    //region Constructors

    public ConstantExpression(Object value) {
        super();
        setValue(value);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ConstantExpression() {
        this(new Object());
    }

    //endregion

    //region Public methods

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        Assert.notNull(value);
        this.value = value;
    }

    @Override
    public Object evaluate(ExpressionContext context) {
        return value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : nullText;
    }

    //endregion

    //region Static fields

    private static final String nullText = decode(keyChars(""));

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 4);
        }

        return chars;
    }

    // XOR each character with a key that depends on its position
    private static String decode(char[] chars) {
        for (int i = 0, c = chars.length; c > i; i++) {
            char[] tmp = chars;
            char tmp2 = chars[i];
            char current = tmp2;
            int tmp3 = i;
            int key = i;

            switch (key % 5) {
                case 0: {
                    key = 56;
                    break;
                }

                case 1: {
                    key = 80;
                    break;
                }

                case 2: {
                    key = 56;
                    break;
                }

                case 3: {
                    key = 93;
                    break;
                }

                default: {
                    key = 4;
                }
            }

            int mask = key;
            tmp2 = current;
            current = (char) (tmp2 ^ mask);
            char decoded = current;
            tmp[tmp3] = decoded;
        }

        return (new String(chars)).intern();
    }
}
