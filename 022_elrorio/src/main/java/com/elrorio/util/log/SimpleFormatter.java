package com.elrorio.util.log;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@ApplicationMarker
public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE;
    private static final String[] patterns;

    public SimpleFormatter() {
    }

    @Override
    public String format(LogRecord record) {
        boolean isSuppressed = LogTools.isSuppressed();
        String output = String.format(
                patterns[0],
                Calendar.getInstance(),
                record.getLevel().getLocalizedName(),
                formatMessage(record),
                (record.getThrown() != null ? Exceptions.toStackTraceString(record.getThrown()) : ""));
        if (Parameters.current() != null) {
            LogTools.setSuppressed(!isSuppressed);
        }
        return output;
    }

    // Strings are stored as length-prefixed chunks, each masked with the key and a 7-value pattern
    private static int decode(String packed, int length, int key, String[] out, int index) {
        int[] mask = {10, 26, 2, 112, 98, 45, 17};
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            } while (++i < chars.length);
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    static {
        String[] strings = new String[2];
        decode("", '6', 111, strings, 0);
        patterns = strings;
        TEMPLATE = patterns[1];
    }
}
