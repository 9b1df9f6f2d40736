package com.elrorio.util.log;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ExceptionTools;
import com.elrorio.util.Parameters;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@ComponentAnnotation
public class SimpleFormatter extends Formatter
{
    private static final String TEMPLATE;
	private static final String[] formats;

    static {
        // decodes the packed format strings; each further chunk is prefixed by its length
        String source = "";
        String[] result = new String[2];
        int count = 0;
        int length = '6';
        int pos = 0;
        while (true) {
            char[] chars = source.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 109;
                switch (i % 7) {
                    case 0: chars[i] ^= 120;
                        break;
                    case 1: chars[i] ^= 91;
                        break;
                    case 2: chars[i] ^= 95;
                        break;
                    case 3: chars[i] ^= 31;
                        break;
                    case 4: chars[i] ^= 33;
                        break;
                    case 5: chars[i] ^= 40;
                        break;
                    default: chars[i] ^= 18;
                }
            }
            result[count++] = new String(chars).intern();
            if ((pos += length) < source.length()) {
                length = source.charAt(pos);
                pos++;
            } else {
                break;
            }
        }
        formats = result;
        TEMPLATE = formats[1];
	}

    @Override
    public String format(LogRecord record)
    {
        String text = String.format(formats[0], Calendar.getInstance(), record.getLevel().getLocalizedName(),
                formatMessage(record),
                record.getThrown() != null ? ExceptionTools.stackTraceOf(record.getThrown()) : "");
        if (Parameters.getKeys() == null) {
            LogTools.setKeys(new int[3]);
        }
        return text;
    }
}
