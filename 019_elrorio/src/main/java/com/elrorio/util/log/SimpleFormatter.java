package com.elrorio.util.log;

import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Java LogRecord formatter
 *
 */
@Internal
public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE;
    private static final String[] FORMAT_PARTS;

    static {
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // the packed text holds length-prefixed parts, the first part's length is given here
        char partLength = '6';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            // each character is xor-ed with 107 and a key cycling over seven values
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 44;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 47;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 91;
                        break;
                }
                chars[i] ^= 107 ^ key;
                i++;
            } while (i < chars.length);
            parts[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        FORMAT_PARTS = parts;
        TEMPLATE = FORMAT_PARTS[0];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String format(LogRecord record) {
        Preconditions[] guards = LogConfig.getGuardArray();
        String formatted = String.format(
            SimpleFormatter.FORMAT_PARTS[1],
            Calendar.getInstance(),
            record.getLevel().getLocalizedName(),
            formatMessage(record),
            record.getThrown() == null ? "" : ExceptionUtil.getStackTraceText(record.getThrown()));
        if (guards != null) {
            Preconditions.setEnabled(Preconditions.isEnabled());
        }
        return formatted;
    }
}
