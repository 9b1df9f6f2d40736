package com.elrorio.util.log;

import com.elrorio.util.Parameters;
import com.elrorio.util.ThrowableFormatter;
import com.elrorio.util.ApiMarker;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@ApiMarker
public class SimpleFormatter
extends Formatter {

    private static final String[] strings;
    private static final String TEMPLATE;

    @Override
    public String format(LogRecord record) {
        LogTools.getKey();
        String text = String.format(strings[1], Calendar.getInstance(), record.getLevel().getLocalizedName(), this.formatMessage(record), record.getThrown() != null ? ThrowableFormatter.format(record.getThrown()) : "");
        if (Parameters.getState() == 0) {
            LogTools.setKey("");
        }
        return text;
    }

    // Decodes one obfuscated chunk of the packed string constants.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (74 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] stringArray = new String[2];
        int n = 0;
        String string = "";
        int n2 = string.length();
        int n3 = 54;
        int n4 = -1;
        // Each chunk is preceded by a character holding its length.
        while (true) {
            ++n4;
            stringArray[n++] = decrypt(string.substring(n4, n4 + n3));
            if ((n4 += n3) >= n2) break;
            n3 = string.charAt(n4);
        }
        strings = stringArray;
        TEMPLATE = SimpleFormatter.strings[0];
    }
}
