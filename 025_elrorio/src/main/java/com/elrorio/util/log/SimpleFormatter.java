package com.elrorio.util.log;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a log record from its time, level name, message and thrown exception.
 */
@ApplicationMarker
public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE;

    private static final String[] literals;

    static {
        // decodes the stored format strings, each chunk preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 54;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (59 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        literals = decoded;
        TEMPLATE = literals[0];
    }

    @Override
    public String format(LogRecord record) {
        LogTools.getState();
        String formatted = String.format(
                literals[1],
                Calendar.getInstance(),
                record.getLevel().getLocalizedName(),
                this.formatMessage(record),
                record.getThrown() != null ? Exceptions.describe(record.getThrown()) : ""
        );
        if (Parameters.getState() != null){LogTools.setState(new int[3]);}
        return formatted;
    }
}
