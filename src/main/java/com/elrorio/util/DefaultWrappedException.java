package com.elrorio.util;

public class DefaultWrappedException extends WrappedException {
    private final static String defaultMessage;

    public DefaultWrappedException() {
        super(defaultMessage);
    }

    public DefaultWrappedException(String message) {
        super(message);
    }

    public DefaultWrappedException(Throwable cause) {
        super(cause);
    }

    // decodes the default message
    static {
        char[] cs = "".toCharArray();
        int key = 89;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 72;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
            i++;
        } while (i < cs.length);
        defaultMessage = new String(cs).intern();
    }
}
