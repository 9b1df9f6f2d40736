package com.elrorio.util.workflow;

import com.elrorio.util.functor.BinaryFunction;

public final class NullOperator extends BinaryFunction<Object, Object, Object> {

    //region Public methods

    @Override
    public Object evaluate(Object obj1, Object obj2) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj != null && getClass() == obj.getClass()) {
            return true;
        }
        return false;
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
            chars[0] = (char) (chars[0] ^ 101);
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
                    key = 108;
                    break;
                }

                case 1: {
                    key = 108;
                    break;
                }

                case 2: {
                    key = 89;
                    break;
                }

                case 3: {
                    key = 67;
                    break;
                }

                default: {
                    key = 101;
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
