package com.elrorio.inet;

/**
 * Exception whose message is formatted from two numeric codes.
 */
public class CodedFailureException extends Exception {

    private static final long serialVersionUID = -200427962276303971L;

    private static final String message = decode(90, toChars(""));

    public CodedFailureException(int firstCode, int secondCode) {
        super(String.format(message, firstCode, secondCode));
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
