package com.elrorio.inet.mft.management.client.gui.common;

public class ResourceKeys {

    public static final String resourceKeyC;
    public static final String resourceKeyH;
    public static final String resourceKeyJ;

    public static final String resourceKeyI;
    public static final String resourceKeyK;
    public static final String resourceKeyE;
    public static final String resourceKeyD;
    public static final String resourceKeyB;
    public static final String resourceKeyL;
    public static final String resourceKeyF;
    public static final String resourceKeyA;
    public static final String resourceKeyG;

    private ResourceKeys() {
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 14;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 56;
                    break;
                case 1:
                    chars[i] ^= (char) 27;
                    break;
                case 2:
                    chars[i] ^= (char) 20;
                    break;
                case 3:
                    chars[i] ^= (char) 46;
                    break;
                default:
                    chars[i] ^= (char) 14;
                    break;
            }
        }

        return new String(chars).intern();
    }

    static {
        resourceKeyC = xorDecode(toXorChars(""));
        resourceKeyH = xorDecode(toXorChars(""));
        resourceKeyJ = xorDecode(toXorChars(""));


        resourceKeyI = xorDecode(toXorChars(""));
        resourceKeyK = xorDecode(toXorChars(""));
        resourceKeyE = xorDecode(toXorChars(""));
        resourceKeyD = xorDecode(toXorChars(""));
        resourceKeyB = xorDecode(toXorChars(""));
        resourceKeyL = xorDecode(toXorChars(""));
        resourceKeyF = xorDecode(toXorChars(""));
        resourceKeyA = xorDecode(toXorChars(""));
        resourceKeyG = xorDecode(toXorChars(""));
    }
}
