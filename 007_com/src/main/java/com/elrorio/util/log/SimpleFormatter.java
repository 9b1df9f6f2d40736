package com.elrorio.util.log;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.TypeMarker;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@TypeMarker
public class SimpleFormatter extends Formatter {

    private static final String TEMPLATE;

    private static final String[] stringTable;

    static {
        String[] table = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '6';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 63;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (115 ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        stringTable = table;
        TEMPLATE = stringTable[1];
    }

    @Override
    public String format(LogRecord record) {
        boolean prevSetting = LogTools.isDisabled();

        String string = String.format(stringTable[0],
                                      Calendar.getInstance(),
                                      record.getLevel().getLocalizedName(),
                                      formatMessage(record),
                                      record.getThrown() != null ? ExceptionTools.describe(record.getThrown()) : "");
        if (Parameters.isEnabled()) {
            LogTools.setEnabled(!prevSetting);
        }
        return string;
    }
}
