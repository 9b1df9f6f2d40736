package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String dateFormat;

    private static String zone;

    private static final String[] strings;

    static {
        // Decodes the class's string table.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setZone("");
        char partLength = '\u0011';
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            // a part of at most one character is decoded before its length is checked
            boolean checkLength = chars.length > 1;
            while (!checkLength || pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (83 ^ mask));
                pos++;
                checkLength = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
        dateFormat = strings[0];
    }

    private DateUtil() {}

    public static void setZone(String zone) {
        DateUtil.zone = zone;
    }

    public static String getZone() {
        return zone;
    }

    public static String formatDate(long timeInMillis) {
        return String.format(strings[2], new SimpleDateFormat(strings[0]).format(new Date(timeInMillis)));
    }

    public static long parseDate(String localTimeAndZone) {
        String timeStr = localTimeAndZone.substring(0, localTimeAndZone.length() - 1);
        try {
            return new SimpleDateFormat(strings[1]).parse(timeStr).getTime();
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
