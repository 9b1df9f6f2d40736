package com.elrorio.util;

import java.text.DecimalFormat;

/**
 * <p>The ByteFormat class provides an ability of size format determination.<p>
 */
public class ByteFormat {

    /**
     * An array of format pattern strings.<p>
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    /**
     * <p>Returns a {@link String} instance which contains the "most appropriate" representation of the size.<p>
     *
     * @param size the "raw" representation of the size (i.e. in bytes).
     *
     * @return the "most appropriate" representation of the size.
     */
    public static String format(double size) {
        Measurement measurement = Measurement.valueOf(size);
        String pattern = measurement.factor == 1L ? strings[1] : strings[0];
        return (new DecimalFormat(pattern + " " + measurement.unit)).format(size / measurement.factor);
    }

    /**
     * <p>Returns a {@link String} instance which contains the representation of the size with the provided format.<p>
     *
     * @param size the "raw" representation of the size (i.e. in bytes).
     * @param format the format of the resulting string.
     *
     * @return the representation of the size with the provided format.
     */
    public static String format(double size, String format) {
        Measurement m = Measurement.valueOf(size);

        return((new DecimalFormat(format + " " + m.unit)).format(size / m.factor));
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)0x51;
        }
        return chars;
    }

    private static String decodeString(char[] strings) {
        for (int i = 0, length = strings.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    strings[i] ^= (char)0x30;
                    break;
                case 1:
                    strings[i] ^= (char)0x18;
                    break;
                case 2:
                    strings[i] ^= (char)0x05;
                    break;
                case 3:
                    strings[i] ^= (char)0x1D;
                    break;
                default:
                    strings[i] ^= (char)0x51;
            }
        }

        return new String(strings).intern();
    }

}
