package com.elrorio.util;

import java.text.DecimalFormat;

/**
 * ByteFormat is wrapper around DecimalFormat. Use it to format numbers as sizes in byte based units
 * (bytes, kilobytes, <code>k</code> <code>=</code> <code>1024</code> bytes,
 * megabytes, <code>m</code> <code>=</code><code> 1024</code> kilobytes, etc.).
 */

public class ByteFormat {

    private static final String[] strings =
                    {xorDecode(toXorChars("")),
                     xorDecode(toXorChars(""))};

    /**
     * Format byte count.
     *
     * @param number count to format.
     * @return formatted.
     */
    public static String format(double number) {
        ByteFormat$Measurement measurement = ByteFormat$Measurement.create(number);
        String partialFormat = (measurement.factor == 1L) ? strings[1] : strings[0];
        DecimalFormat format = new DecimalFormat(partialFormat + " " + measurement.unit);
        return format.format((number / measurement.factor));
    }

    /**
     * Format byte count to specified partial format.
     *
     * @param number count to format.
     * @param format partial format.
     * @return formatted.
     */
    public static String format(double number, String format) {
        ByteFormat$Measurement measurement = ByteFormat$Measurement.create(number);
        DecimalFormat nfDecimalFormat = new DecimalFormat(format + " " + measurement.unit);
        return nfDecimalFormat.format((number / measurement.factor));
    }

    private static char[] toXorChars(String str)
    {
        char ret[] = str.toCharArray();
        if(ret.length < (char) 2)
            ret[0] = (char)(ret[0] ^ 5);
        return ret;
    }
    private static String xorDecode(char str[])
    {
        for(int i = 0; i < str.length; i++)
        {
            int xor = 5;
            switch(i % 5)
            {
            case 0: // '\0'
                xor = 103;
                break;

            case 1: // '\001'
                xor = 65;
                break;

            case 2: // '\002'
                xor = 99;
                break;

            case 3: // '\003'
                xor = 49;
                break;
            }
            str[i] = (char)(str[i] ^ xor);
        }

        return (new String(str)).intern();
    }
}
