/*
 * A logging Formatter that writes each record's localized, parameter-substituted message followed
 * by a suffix. The suffix is read once from a system property when the formatter is constructed.
 */
package com.elrorio;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LineFormatter extends Formatter {

    private final String suffix;

    public LineFormatter () {
        // Because the property is read in the constructor, changing it later affects only
        // formatters created after the change.
        suffix = System.getProperty(LineFormatter.propertyKey);
    }

    public String format (LogRecord record) {
        // formatMessage applies the record's resource bundle and parameters, but adds no level,
        // time or logger name.
        String formatted = formatMessage(record);
        return formatted + suffix;
    }

    private static final String propertyKey = decode(xorChars(""));

    /**
     * For input shorter than two chars, XORs the first char with decode's constant for positions 4
     * mod 5.
     */
    private static char[] xorChars (String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2)
            chars[0] ^= '$';

        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by its index mod 5, then interns
     * the result.
     */
    private static String decode (char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x1F;
                    break;
                case 1:
                    chars[i] ^= 0x13;
                    break;
                case 2:
                    chars[i] ^= 0x16;
                    break;
                case 3:
                    chars[i] ^= '%';
                    break;
                default:
                    chars[i] ^= '$';
                    break;
            }
        }

        return new String(chars).intern();
    }
}
