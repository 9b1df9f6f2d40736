package com.elrorio.inet;

public class InetDefaultException extends InetCounterException {
    private static final long serialVersionUID = 4751091155634797096L;

    public InetDefaultException() {
        super(message);
    }

    private static final String message = decode(3, toChars(""));

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
