package com.elrorio.util.workflow;

import com.elrorio.util.functor.UnaryFunction;

/**
 *  Null expression.
 */

public final class NullExpression extends UnaryFunction<ExpressionContext, Object> {
    // Class Header ---------------------------------------------------

    private static final String encodedString = xorDecode(prepareChars(""));

    // UnaryFunction Override -----------------------------------------

    @Override
    public Object evaluate(ExpressionContext context) {
        return null;
    }

    @Override
    public String toString() {
        return encodedString;
    }



    // Converts the encoded text to chars, adjusting single-character values
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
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
                        key = 1;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 103;
                        break;
                    default:
                        key = 66;
                        break;
                }


                chars2[i1] ^= key;
            }
        }

        return new String(chars).intern();
    }
}
