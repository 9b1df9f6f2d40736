package com.elrorio.inet;

public class ResponseMessage extends AbstractEndpoint<ResponseHandler> {

    private static final String PREFIX;

    public ResponseMessage(int f) {
        super(f);
    }

    @Override
    public void accept(ResponseHandler resp_count) {
        resp_count.handle(this);
    }

    @Override
    public String toString() {
        return PREFIX + super.toString();
    }

    static {
        PREFIX = decode(toChars(""));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 116;
        }

        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 116;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
