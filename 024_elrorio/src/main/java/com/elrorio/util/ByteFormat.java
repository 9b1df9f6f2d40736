package com.elrorio.util;

import java.text.DecimalFormat;

/**
 * Formats byte counts together with a size unit.
 */
public class ByteFormat {

    private static final String[] messages = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };

    public static String format(double data) {
        ByteFormat$Measurement selector = ByteFormat$Measurement.valueOf(data);
        String pattern = selector.factor == 1L ? messages[1] : messages[0];
        return new DecimalFormat(pattern + ' ' + selector.unit).format(data / selector.factor);
    }

    public static String format(double data, String pattern) {
        ByteFormat$Measurement selector = ByteFormat$Measurement.valueOf(data);
        return new DecimalFormat(pattern + ' ' + selector.unit).format(data / selector.factor);
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= '\f';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            //noinspection MagicConstant
            chars[i] ^= new int[]{3, 2, 99, 87, 12}[i % 5];
        }
        return new String(chars).intern();
    }
}
