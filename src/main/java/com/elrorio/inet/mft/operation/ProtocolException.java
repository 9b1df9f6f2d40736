package com.elrorio.inet.mft.operation;

class ProtocolException extends Exception {

    private ProtocolException() {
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
                    mask = 23;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (102 ^ mask));
            index++;
        } while (index < chars.length);
        message = new String(chars).intern();
    }
}
