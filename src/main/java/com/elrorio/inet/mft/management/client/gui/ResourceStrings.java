package com.elrorio.inet.mft.management.client.gui;

public class ResourceStrings {


    public static final String stringKeyA;
    public static final String stringKeyB;
    public static final String stringKeyC;
    public static final String stringKeyD;
    public static final String stringKeyE;
    public static final String stringKeyF;
    public static final String stringKeyG;
    public static final String stringKeyH;
    public static final String stringKeyI;
    public static final String stringKeyJ;
    public static final String stringKeyK;
    public static final String stringKeyL;

    private ResourceStrings() {
    }

    private static char[] toXorKey(String charSequence) {
        char[] chars = charSequence.toCharArray();

        // strings shorter than two characters get their first character XORed here
        if (chars.length < 2) {
            chars[0] ^= 93;
        }

        return chars;
    }

    private static String unmask(char[] xorEncoded) {
        int length = xorEncoded.length;
        char[] chars = xorEncoded;
        for (int i = 0; i < length; i++) {
            char aChar = chars[i];
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 112;
                    break;
                case 1:
                    xorKey = 42;
                    break;
                case 2:
                    xorKey = 127;
                    break;
                case 3:
                    xorKey = 55;
                    break;
                default:
                    xorKey = 93;
            }
            chars[i] = (char) (aChar ^ xorKey);
        }
        return new String(chars).intern();
    }

    static {
        stringKeyL = unmask(toXorKey(""));

        stringKeyB = unmask(toXorKey(""));
        stringKeyF = unmask(toXorKey(""));
        stringKeyC = unmask(toXorKey(""));
        stringKeyD = unmask(toXorKey(""));
        stringKeyJ = unmask(toXorKey(""));
        stringKeyE = unmask(toXorKey(""));
        stringKeyK = unmask(toXorKey(""));
        stringKeyI = unmask(toXorKey(""));
        stringKeyA = unmask(toXorKey(""));
        stringKeyH = unmask(toXorKey(""));
        stringKeyG = unmask(toXorKey(""));
    }
}
