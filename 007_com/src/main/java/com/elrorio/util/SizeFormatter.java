package com.elrorio.util;

import java.text.DecimalFormat;

/**
 * Class-utility for typical formatting requirements for size-related data format:
 * {@link #format3(double)}
 * {@link #format2(double, String)}
 */
public class SizeFormatter
{

    public static String format3(double size) {
        SizeUnit unit = SizeUnit.valueOf(size);
        String frmPattern = unit.factor == 1L
            ? patterns[1] : patterns[0];

        return new DecimalFormat(frmPattern + " " + unit.unit)
            .format(size / unit.factor);
    }

    /**
     * Takes source size and format it to string using specified pattern. Also formats unit with unit appropriate factor
     * @param size source to format
     * @param pattern for formatting result string. Must be correspondent to forms of format defined in DecimalFormat class.
     * The example is "###,###.###"
     * @return string representation of size
     * @see DecimalFormat
     * @see #format3(double)
     */
    public static String format2(double size, final String pattern) {
        SizeUnit unit = SizeUnit.valueOf(size);
        return new DecimalFormat(pattern + " " + unit.unit)
            .format(size / unit.factor);
    }

    private SizeFormatter() {
    }


    private static final String[] patterns;

    static {
        String[] parts = new String[2];
        unpack("", 8, 6, parts, 0);
        patterns = parts;
    }

    /**
     * Splits a packed string into its length-prefixed parts and unmasks each of them.
     *
     * @return index in <code>out</code> after the last stored part
     */
    private static int unpack(String packed, int length, int seed, String[] out, int index) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (seed ^ mask(position)));
                position++;
            } while (position < chars.length);
            out[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 46;
            case 1:
                return 59;
            case 2:
                return 48;
            case 3:
                return 51;
            case 4:
                return 126;
            case 5:
                return 102;
            default:
                return 5;
        }
    }

}
