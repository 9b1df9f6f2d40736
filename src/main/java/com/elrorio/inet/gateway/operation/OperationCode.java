package com.elrorio.inet.gateway.operation;

public class OperationCode {

    public final int code;

    public OperationCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return prefix + code + '}';
    }

    private static final String prefix;

    static {
        // decode the stored text
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 2;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (54 ^ key));
        }
        prefix = new String(chars).intern();
    }

}
