package com.elrorio.inet;

public class DefaultParametersException extends ParametersException {

    private static final long serialVersionUID = 4751091155634797096L;

    private static final String DEFAULT_MESSAGE;

    // Decodes the message text.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (22 ^ mask));
            index++;
        } while (index < chars.length);
        DEFAULT_MESSAGE = new String(chars).intern();
    }

    public DefaultParametersException() {
        super(DEFAULT_MESSAGE);
    }
}
