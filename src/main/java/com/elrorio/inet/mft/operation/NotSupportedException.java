package com.elrorio.inet.mft.operation;

public class NotSupportedException extends ControlException {

    public NotSupportedException() {
        super(message);
    }

    private static final String message;

    static {
        // XOR-decodes the stored message text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (11 ^ mask));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }

    private static final long serialVersionUID = 889022434360586097L;
}
