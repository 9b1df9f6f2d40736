package com.elrorio.inet.mft.operation;

class OperationMessageException extends Exception {

    private static final String message;

    static {
        // Decodes the message text with a rotating XOR key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 69;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ key));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }

    private OperationMessageException() {
        super(message);
    }
}
