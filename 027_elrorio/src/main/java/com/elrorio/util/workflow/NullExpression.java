package com.elrorio.util.workflow;

import com.elrorio.util.functor.UnaryFunction;

public final class NullExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Public methods

    @Override
    public Object evaluate(ExpressionContext context) {
        return null;
    }

    @Override
    public String toString() {
        return nullText;
    }

    //endregion

    //region Static fields

    private static final String nullText = decode(keyChars(""));

    //endregion

    private static char[] keyChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 59);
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
                    key = 117;
                    break;
                }

                case 1: {
                    key = 1;
                    break;
                }

                case 2: {
                    key = 26;
                    break;
                }

                case 3: {
                    key = 79;
                    break;
                }

                default: {
                    key = 59;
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
