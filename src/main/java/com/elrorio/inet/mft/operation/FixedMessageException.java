package com.elrorio.inet.mft.operation;

class FixedMessageException extends Exception {

    private static final String message;

    private FixedMessageException() {
        super(message);
    }

    static {
        final char[] chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char c = chars[i];
            int i2;
            switch (i % 7) {
                case 0:
                    i2 = 54;
                    break;
                case 1:
                    i2 = 25;
                    break;
                case 2:
                    i2 = 5;
                    break;
                case 3:
                    i2 = 4;
                    break;
                case 4:
                    i2 = 110;
                    break;
                case 5:
                    i2 = 82;
                    break;
                default:
                    i2 = 18;
            }
            chars[i] = (char)(c ^ (i2 ^ 18));
        }
        message = new String(chars).intern();
    }

    FixedMessageException(final OperationDefaults defaults) {
        this();
    }
}
