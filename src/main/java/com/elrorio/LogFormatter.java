package com.elrorio;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Provides basic formatting capabilities for the java.util.logging APIs
 *
 * This Formatter does not produce a header or footers.
 *
 */
public class LogFormatter extends Formatter
{
    private static final String propertyName = decode(50, decodeChars(""));
    private final String separator;

    public LogFormatter()
    {
        this.separator = System.getProperty(propertyName);
    }

    @Override
    public String format(LogRecord record)
    {
        final String message = formatMessage(record);
        return message + separator;
    }

    // first stage of the string decoding: a single character gets an extra xor
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x52;
        return chars;
    }

    // second stage: xor every character with the key and a position-dependent mask
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0: mask = 84; break;
                case 1: mask = 20; break;
                case 2: mask = 2; break;
                case 3: mask = 44; break;
                case 4: mask = 50; break;
                case 5: mask = 65; break;
                default: mask = 82; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
