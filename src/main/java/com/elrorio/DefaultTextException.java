package com.elrorio;

public class DefaultTextException extends WrapperIOException {

    private static final String DEFAULT_MESSAGE = DefaultTextException.decodeText(13, toChars(""));

    /**
     * Creates this exception using the {@link DefaultTextException#DEFAULT_MESSAGE}.
     */
    public DefaultTextException() {
        super(DefaultTextException.DEFAULT_MESSAGE);
    }

    private static char[] toChars(String s) {
        char[] charArray = s.toCharArray();
        if (2 > charArray.length)
            charArray[0] = (char) (95 ^ charArray[0]);
        return charArray;
    }

    // XOR-decodes the stored characters in place with the key and a position-dependent value.
    private static String decodeText(int key, char[] chars) {
        int len = chars.length;
        char buffer[] = chars;
        int index = 0;
        while (index < len) {
            buffer[index] = (char) (buffer[index] ^ (key ^ chooseKey(index)));
            index++;
        }
        return new String(buffer).intern();
    }

    private static int chooseKey(int i) {
        switch (i % 7) {
            case 0:
                return 55;
            case 1:
                return 54;
            case 2:
                return 31;
            case 3:
                return 4;
            case 4:
                return 54;
            case 5:
                return 101;
        }
        return 95;
    }
}
