package com.elrorio.util;

/**
 * Exception which falls back to a default message
 * when created without one.
 */
public class DefaultUtilException extends UtilException {

    private static final String defaultMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // the first character is always decoded, the rest while any remain
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ mask));
            index++;
        } while (index < chars.length);
        defaultMessage = new String(chars).intern();
    }

    public DefaultUtilException() {
        super(defaultMessage);
    }

    public DefaultUtilException(String message) {
        super(message);
    }

    public DefaultUtilException(Throwable cause) {
        super(cause);
    }
}
