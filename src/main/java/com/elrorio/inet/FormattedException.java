package com.elrorio.inet;

/**
 * Exception whose message is formatted from two integer values.
 */
public class FormattedException extends ProtocolException {

    private static final String messageFormat;

    static {
        // decodes the message format
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ mask));
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }

    public final int firstValue;
    public final int secondValue;

    public FormattedException(int firstValue, int secondValue) {
        super(String.format(messageFormat, firstValue, secondValue));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
