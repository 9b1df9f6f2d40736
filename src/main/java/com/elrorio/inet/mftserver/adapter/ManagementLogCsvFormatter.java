package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ManagementLogCsvFormatter {
    private static final String[] csvFormats;

    static {
        // decode the obfuscated string table: each part is prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        char partLength = '\u0002';
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (80 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            start += partLength;
            if (start >= encoded.length()) {
                break;
            }
            partLength = encoded.charAt(start);
        }
        csvFormats = decoded;
    }

    private ManagementLogCsvFormatter() {}

    public static String toCsvLine(ManagementLogRecord record) {
        StringBuilder builder = new StringBuilder();
        builder.append(record.getId());
        builder.append(',').append(record.getApplicationInstanceId());
        builder.append(',').append(new SimpleDateFormat(csvFormats[2]).format(new Date(record.getDate())));
        builder.append(',').append(record.getClientHost());
        builder.append(',').append(record.getClientPort());
        builder.append(',').append(quote(record.getUserName()));
        builder.append(',').append(quote(record.getDomainName()));
        builder.append(',').append(quote(record.getAction()));
        builder.append(',').append(quote(record.getDescription()));
        builder.append(csvFormats[0]);
        return builder.toString();
    }

    public static String quote(String quoted) {
        if (quoted.contains("")) {
            quoted = String.format(csvFormats[1], quoted);
        }
        return quoted;
    }
}
