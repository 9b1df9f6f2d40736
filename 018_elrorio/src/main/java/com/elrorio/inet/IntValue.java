package com.elrorio.inet;

public class IntValue extends CapabilityFlags {
    public final int value;
    private static final String prefix = decrypt(67, toChars(""));

    public IntValue(int i) {
        value = i;
    }

    @Override
    public String toString() {
        return prefix + value + '}';
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
