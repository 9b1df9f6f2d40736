package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

public class Mac$InvalidMacException
extends Mac$OperationException {
    private static final String message = decode("");

    public Mac$InvalidMacException() {
        super(message);
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
