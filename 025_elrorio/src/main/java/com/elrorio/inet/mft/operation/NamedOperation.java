package com.elrorio.inet.mft.operation;

public class NamedOperation extends AbstractOperation {
    private static final long serialVersionUID = 889022434360586097L;
    private static final String operationName;

    static {
        // Decodes the encoded operation name with a fixed key and a rotating mask.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (68 ^ mask));
        }
        operationName = new String(chars).intern();
    }

    public NamedOperation() {
        super(operationName);
    }
}
