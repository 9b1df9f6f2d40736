package com.elrorio.inet.transfer;

public class RangeException extends Exception {

    private static final long serialVersionUID = -200427962276303971L;

    private static final String messageFormat;

    // the literal is stored encoded and decoded at class load
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 2;
                    break;
                case 4:
                    key = 6;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (42 ^ key));
        }
        messageFormat = new String(chars).intern();
    }

    public RangeException(int min, int max) {
        super(String.format(
                messageFormat,
                min,
                max
        ));
    }
}
