package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecordFormatter {

    private static final String[] formats;

    static {
        // the formats are stored as a packed, xor-encoded block
        String[] strings = new String[3];
        unpack("", '\u0002', 47, strings, 0);
        formats = strings;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length).toCharArray(), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static String toLogLine(ManagementLogRecord record) {
        StringBuilder builder = new StringBuilder();
        builder.append(record.getId());
        builder.append(',').append(new SimpleDateFormat(formats[1]).format(new Date(record.getDate())));
        builder.append(',').append(record.getClientHost());
        builder.append(',').append(record.getClientPort());
        builder.append(',').append(quote(record.getUserName()));
        builder.append(',').append(quote(record.getDomainName()));
        builder.append(',').append(quote(record.getAction()));
        builder.append(',').append(quote(record.getDescription()));
        builder.append(formats[0]);

        return builder.toString();
    }

    public static String quote(String value) {
        return value.contains("") ? String.format(formats[2], value) : value;
    }

    private LogRecordFormatter() {
    }

}
