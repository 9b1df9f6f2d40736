package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Mac$InvalidMacException extends Mac$OperationException {
    private static final String message;

    public Mac$InvalidMacException() {
        super(message);
    }

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ mask));
        }
        message = new String(chars).intern();
    }
}
