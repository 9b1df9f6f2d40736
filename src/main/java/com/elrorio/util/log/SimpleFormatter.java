package com.elrorio.util.log;

import com.elrorio.util.Parameters;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SourceMarker;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@SourceMarker
public class SimpleFormatter extends Formatter {
    @Override
    public String format(LogRecord logRecord) {
        String scopeCopy = LogTools.getScope();
        String strMsg = String.format(formatStrings[0], Calendar.getInstance(), logRecord.getLevel().getLocalizedName(), formatMessage(logRecord), logRecord.getThrown() != null ? ExceptionUtils.stackTraceOf(logRecord.getThrown()) : "");
        if (Parameters.getMarker() != null)
            LogTools.setScope("");
        return strMsg;
    }

    private static final String TEMPLATE;
    private static final String[] formatStrings;

    static {
        // decodes the packed string table, each segment prefixed by its length
        int idx = 0;
        String lookupString = "";
        int stringLength = lookupString.length();
        char diff = '6';
        String[] strings = new String[2];
        int i = -1;
        while (true) {
            String batch = lookupString.substring(++i, i + diff);
            char[] chars = batch.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 5;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (88 ^ key));
            }
            strings[idx++] = new String(chars).intern();
            if ((i += diff) < stringLength) {
                diff = lookupString.charAt(i);
                continue;
            }
            break;
        }
        formatStrings = strings;

        TEMPLATE = formatStrings[1];
    }
}
