package com.elrorio.inet.util;

public class CodecFactory {

    private static final String[] strings;

    static {
        strings = new String[] {
            unscramble(""),
            unscramble(""),
            unscramble("")
        };
    }

    // XORs every character with a repeating five-value key
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 12;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] ^= mask;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static Codec getCodec(String name) {
        Codec codec = null;
        if (name != null) {
            name = name.toLowerCase();
            if (name.equals(strings[1])) {
                codec = new Base64();
            } else if (name.equals(strings[2]))
                codec = new QuotedPrintable();
            else if (name.equals(strings[0]))
                codec = new Uuencode();
            else if (name.equals("")) {
                codec = new Base64();
            } else if (name.equals("")) {
                codec = new QuotedPrintable();
            }
        }

        return codec;
    }

    private CodecFactory() {
    }

}
