package com.elrorio.inet.util;

import java.util.Locale;

public class CodecFactory {
    private static final String[] codecNames;

    // Unpacks the table of codec names.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 8;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = unscramble(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        codecNames = decoded;
    }

    private CodecFactory() {
    }

    public static Codec getCodec(String type) {
        Codec codec;
        codec = null;
        if (type == null) return codec;
        else type = type.toLowerCase(Locale.ENGLISH);
        if (type.equals(codecNames[2])) codec = new Base64();
        else if (type.equals(codecNames[1])) codec = new QuotedPrintable();
        else if (type.equals(codecNames[0])) codec = new Uuencode();
        else if (type.equals("")) codec = new Base64();
        else if (type.equals("")) codec = new QuotedPrintable();
        return codec;
    }

    private static String unscramble(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
