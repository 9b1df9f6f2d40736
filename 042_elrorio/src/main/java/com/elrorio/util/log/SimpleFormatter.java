package com.elrorio.util.log;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@EntryPointMarker
public class SimpleFormatter extends Formatter {

    private static final String[] STRINGS = decodeStrings("");

    private static final String TEMPLATE = STRINGS[0];

    @Override
    public String format(LogRecord record) {
        String result = String.format(
            STRINGS[1],
            Calendar.getInstance(),
            record.getLevel().getLocalizedName(),
            formatMessage(record),
            record.getThrown() != null ? ExceptionUtils.getStackTraceString(record.getThrown()) : ""
        );
        if (Preconditions.getMessage() != null) {
            LogConfig.setStrings(new String[4]);
        }
        return result;
    }

    // The encoded text holds length-prefixed chunks, each masked with a rotating key
    private static String[] decodeStrings(String encoded) {
        String[] result = new String[2];
        int count = 0;
        int length = encoded.length();
        int chunkLength = '6';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (104 ^ mask(i)));
                i++;
            } while (i < chars.length);
            result[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return result;
            }
            chunkLength = encoded.charAt(offset);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 21;
            case 1:
                return 66;
            case 2:
                return 105;
            case 3:
                return 19;
            case 4:
                return 22;
            case 5:
                return 114;
            default:
                return 95;
        }
    }

}
