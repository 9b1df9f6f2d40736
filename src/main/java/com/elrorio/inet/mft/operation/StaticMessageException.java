package com.elrorio.inet.mft.operation;

class StaticMessageException extends Exception {

    private static final String message;

    private StaticMessageException() {
        super(message);
    }

    static {
        final char[] chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char c = chars[i];
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 2;
                    break;
                case 1:
                    i2 = 17;
                    break;
                case 2:
                    i2 = 42;
                    break;
                case 3:
                    i2 = 12;
                    break;
                case 4:
                    i2 = 84;
                    break;
                case 5:
                    i2 = 32;
                    break;
                default:
                    i2 = 86;
            }
            chars[i] = (char)(c ^ (i2 ^ 109));
        }
        message = new String(chars).intern();
    }

    StaticMessageException(final OperationDefaults defaults) {
        this();
    }
}
