package com.elrorio.inet;

public class IntParam extends CapabilityFlags {
    public final int value;
    private static final String prefix = decrypt(123, toChars(""));

    public IntParam(int i) {
        value = i;
    }

    public IntParam(Socks5AuthMethod authMethod) {
        this(authMethod.code);
    }

    @Override
    public String toString() {
        return prefix + value + '}';
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
