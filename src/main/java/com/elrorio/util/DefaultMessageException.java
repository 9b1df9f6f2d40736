package com.elrorio.util;

public class DefaultMessageException extends LibraryException {

    // Decodes the default message.
    static {
        final char[] array = "".toCharArray();

        int index = 0;

        do {
            int k;
            switch (index % 7) {
                case 0:
                    k = 6;
                    break;
                case 1:
                    k = 86;
                    break;
                case 2:
                    k = 115;
                    break;
                case 3:
                    k = 1;
                    break;
                case 4:
                    k = 33;
                    break;
                case 5:
                    k = 25;
                    break;
                default:
                    k = 43;
                    break;
            }
            array[index] = (char) (array[index] ^ (50 ^ k));
            index++;
        }
        while (index < array.length);

        defaultMessage = new String(array).intern();
    }

    private static final String defaultMessage;

    public DefaultMessageException() {
        super(defaultMessage);
    }

    public DefaultMessageException(final String message) {
        super(message);
    }

}
