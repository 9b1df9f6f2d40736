package com.elrorio.util.logging;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Appends the value of a system property to every formatted message.
 */
public class PropertySuffixFormatter extends Formatter {
    
    private static final String propertyKey;
    private final String suffix = System.getProperty(propertyKey);
    
    @Override
    public String format(LogRecord record) {
        String message = formatMessage(record);
        return message + suffix;
    }

    static {
        char[] chars  = "".toCharArray();
        int length    = chars.length;
        char[] obj  = chars;
        int hash      = 0x1A;
        int i         = 0;
        while (true) {
            if (i >= length) {
                String obj2 = new String(obj).intern();
                propertyKey = obj2;
                break;
            }
            int i2 = obj[i];
            int i3;
            switch (i % 0x7) {
                case 0:
                    i3 = 0x1B;
                    break;
                case 1:
                    i3 = 0x20;
                    break;
                case 2:
                    i3 = 0x75;
                    break;
                case 3:
                    i3 = 0x51;
                    break;
                case 4:
                    i3 = 0x1C;
                    break;
                case 5:
                    i3 = 0x6D;
                    break;
                default:
                    i3 = 0x65;
                    break;
            }
            obj[i] = (char) (i2 ^ (hash ^ i3));
            ++i;
        }
    }
}
