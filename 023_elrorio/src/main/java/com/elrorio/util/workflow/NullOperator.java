package com.elrorio.util.workflow;

import com.elrorio.util.functor.BinaryFunction;

public final class NullOperator extends BinaryFunction<Object, Object, Object> {
    // Class Header ---------------------------------------------------

    private static final String encodedString = xorDecode(prepareChars(""));

    // BinaryFunction Override ----------------------------------------

    @Override
    public Object evaluate(Object leftOperand, Object rightOperand) {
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
            chars[0] ^= 0x4f;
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
                        key = 26;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 79;
                        break;
                }


                chars2[i1] ^= key;
            }
        }

        return new String(chars).intern();
    }
}
