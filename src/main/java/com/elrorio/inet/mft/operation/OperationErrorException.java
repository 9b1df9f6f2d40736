package com.elrorio.inet.mft.operation;

class OperationErrorException extends Exception {

    private static final String message;

    static {
        // Decodes the message text with a rotating XOR key
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 50;
                    break;
                case 4:
                    key = 107;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ key));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }

    private OperationErrorException() {
        super(message);
    }
}
