package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {

    public static final String DATE_PATTERN;

    public static String formatDate(long timestamp) {
        return String.format(messages[1], new SimpleDateFormat(messages[2]).format(new Date(timestamp)));
    }

    public static long parseDate(String encodedTimestamp) {
        encodedTimestamp = encodedTimestamp.substring(0, encodedTimestamp.length() - 1);
        try {
            return new SimpleDateFormat(messages[0]).parse(encodedTimestamp)
                    .getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private DateFormats() {
        super();
    }

    private static final String[ ] messages;

    // Decodes the packed message strings.
    static {
        String[ ] tmp = new String[3];
        int i = 0;
        String packed = "";
        int length = packed.length();
        char chunk = '\u0011';
        int start = -1;
        while (true) {
            start++;
            char[ ] tmp2 = packed.substring(start, start + chunk).toCharArray();
            int l = tmp2.length;
            int j = 0;
            do {
                char c1 = tmp2[j];
                char k;
                switch (j % 7) {
                    case 0:
                        k = 'A';
                        break;
                    case 1:
                        k = 'y';
                        break;
                    case 2:
                        k = '\025';
                        break;
                    case 3:
                        k = 'q';
                        break;
                    case 4:
                        k = '\002';
                        break;
                    case 5:
                        k = '0';
                        break;
                    default:
                        k = 'b';
                        break;
                }
                tmp2[j] = (char) (c1 ^ (19 ^ k));
            } while (++j < l);
            tmp[(i++)] = new String(tmp2).intern();
            if ((start += chunk) < length) {
                chunk = packed.charAt(start);
                continue;
            }
            break;
        }
        messages = tmp;
        DATE_PATTERN = messages[0];
    }
}
