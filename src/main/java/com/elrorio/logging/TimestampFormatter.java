package com.elrorio.logging;

import com.elrorio.util.Throwables;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class TimestampFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        return String.format(pattern,
                Calendar.getInstance(),
                record.getLevel().getLocalizedName(),
                formatMessage(record),
                record.getThrown() == null ? "" : Throwables.stackTraceOf(record.getThrown()));
    }

    private static final String pattern = decode("");

    // unmasks a string stored XOR-masked with a five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
