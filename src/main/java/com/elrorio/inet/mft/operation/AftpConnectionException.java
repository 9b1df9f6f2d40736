package com.elrorio.inet.mft.operation;

public class AftpConnectionException extends AftpOperationException {
    private static final long serialVersionUID = 889022434360586097L;
    private static final String message;

    static {
        // Decodes the message text with a rotating XOR key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 2;
                    break;
                case 4:
                    key = 16;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (36 ^ key));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }

    public AftpConnectionException() {
        super(message);
    }
}
