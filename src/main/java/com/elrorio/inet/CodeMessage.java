package com.elrorio.inet;

public class CodeMessage extends Message2 {

    public final int code;

    private static final String prefix = decodeString(decodeChars(""));

    /**
     * Creates new code message.
     *
     * @param code the code
     */
    public CodeMessage(int code) {
        this.code = code;
    }

    /**
     * Returns code message's string representation.
     *
     * @return code message's string representation
     */
    @Override
    public String toString() {
        return prefix + code + '}';
    }

    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 30);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++)
            chars[i] = (char) (chars[i] ^ (
                    i % 5 == 0 ? 104 :
                            i % 5 == 1 ? 126 :
                                    i % 5 == 2 ? 34 :
                                            i % 5 == 3 ? 127 :
                                                    30
            ));
        return (new String(chars)).intern();
    }
}
