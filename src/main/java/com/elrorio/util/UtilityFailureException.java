package com.elrorio.util;

public class UtilityFailureException extends UtilityException {

    private static final String baseMessage;
    
    public UtilityFailureException() {
        super(baseMessage);
    }

    public UtilityFailureException(String msg) {
        super(msg);
    }

    public UtilityFailureException(Throwable cause) {
        super(cause);
    }
    
    // Decodes the default message when the class is initialized.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ mask));
        } while (++index < chars.length);
        baseMessage = new String(chars).intern();
    }
}
