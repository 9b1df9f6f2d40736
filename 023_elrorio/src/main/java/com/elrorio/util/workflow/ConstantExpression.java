package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

public final class ConstantExpression extends UnaryFunction<ExpressionContext, Object> {
    // Instance Variables ---------------------------------------------

    private Object value;

    private static final String encodedString = xorDecode(prepareChars(""));

    // Constructors ---------------------------------------------------

    public ConstantExpression(Object value) {
        setValue(value);
    }

    public ConstantExpression() {
        this(new Object());
    }

    // Public ---------------------------------------------------------

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        Assert.notNull(value);

        this.value = value;
    }

    // UnaryFunction Override -----------------------------------------

    @Override
    public Object evaluate(ExpressionContext context) {
        return value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : encodedString;
    }



    // Converts the encoded text to chars, adjusting single-character values
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }
    // XORs each char with a key cycling over five values
    private static String xorDecode(char[] string) {
        char[] chars = string;
        {
            final int length = chars.length;
            final char[] chars1 = chars;
            for (int i = 0; i < length; i++) {
                char[] chars2 = chars1;
                int i1 = i;

                int key;
                switch (i % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 68;
                        break;
                    default:
                        key = 24;
                        break;
                }


                chars2[i1] ^= key;
            }
        }

        return new String(chars).intern();
    }
}
