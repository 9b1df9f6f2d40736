package com.elrorio.util.logging;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats output of logging as
 * $suffix value retrieved from system
 * properties
 *
 * @see SimpleFormatter
 * @see Logger
 * @see StreamLogger
 */
public class SystemPropertyFormatter extends Formatter {

    private static final String suffix;

    private final String propertyValue;

    static {
        char[] charArray = "".toCharArray();
        for (int i = 0; i < charArray.length; ++i)
            charArray[i] ^= 14 ^ mask(i);
        String decodedString = new String(charArray).intern();
        suffix = decodedString;
    }

    public SystemPropertyFormatter(){
        propertyValue = System.getProperty(suffix);
    }

    @Override
    public String format(LogRecord record) {
        return formatMessage(record) + propertyValue;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 3;
            case 1:
                return 25;
            case 2:
                return 40;
            case 3:
                return 124;
            case 4:
                return 102;
            case 5:
                return 72;
            default:
                return 47;
        }
    }

}
