package com.elrorio.util;

import java.text.DecimalFormat;

/**
 * Utility class to format sizes in bytes to string in more readable scale.
 */
public class SizeFormatter {

    private static final String[] UNITS;

    static {
        // decodes the packed string constants; each segment is preceded by its length
        // and each character is XOR-ed with a rotating key
        final String[] patterns = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        int segmentLength = 8;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 53;
                        break;
                    case 4:
                        key = 76;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (52 ^ key));
                i++;
            } while (i < chars.length);
            patterns[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
            } else {
                break;
            }
        }

        UNITS = patterns;
    }

    /**
     * Formats size of object which is provided as amount of bytes in more readable scale.
     * @param size - an amount of bytes which needs to be formatted.
     * @return String representation of bytes.
     * @see #formatBytesWith(double, String)
     */
    public static String formatBytes(final double size) {
        ByteUnit byteUnit = ByteUnit.valueOf(size);
        String pattern = byteUnit.factor == 1L ? UNITS[1] : UNITS[0];
        DecimalFormat df = new DecimalFormat(pattern + " " + byteUnit.unit);
        double display = (size / byteUnit.factor);

        return df.format(display);
    }

    /**
     * Formats size of object which is provided as amount of bytes in more readable scale.
     * Unlike {@link #formatBytes(double)}, the number pattern is given by the caller.
     * @param size - an amount of bytes which needs to be formatted.
     * @param pattern - Used by {@link DecimalFormat} to format the final string.
     * @return String representation of bytes.
     * @see #formatBytes(double)
     */
    public static String formatBytesWith(final double size, final String pattern) {
        ByteUnit byteUnit = ByteUnit.valueOf(size);
        DecimalFormat df = new DecimalFormat(pattern + " " + byteUnit.unit);
        double display = (size / byteUnit.factor);

        return  df.format(display);
    }


    private SizeFormatter() {
    }
}
