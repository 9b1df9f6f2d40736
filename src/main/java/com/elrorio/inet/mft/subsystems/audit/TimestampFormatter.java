package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Pair;
import com.elrorio.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter {

    private static final String timestampToken;
    private static final String[] strings;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 16;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 102;
                            break;
                        case 1:
                            mask = 38;
                            break;
                        case 2:
                            mask = 89;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 83;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 64;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                key = 89;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
        timestampToken = strings[1];
    }

    public static String formatTimestamps(String message) {
        return TimestampFormatter.formatTimestampFrom(message, 0).first;
    }

    private static Pair<String, Integer> formatTimestampFrom(String message, int offset) {

        if (!TextUtil.isNotBlank(message) ||
                offset < 0 ||
                message.contains(strings[0])
        ) {
            return Pair.of(message, offset);
        }
        int tokenIndex = message.indexOf(strings[2], offset);
        if (tokenIndex == -1) {
            return Pair.of(message, tokenIndex);
        }
        int timestampStart = message.indexOf(' ', tokenIndex + 5) + 1;
        int timestampEnd = message.indexOf(' ', timestampStart);
        if (timestampEnd == -1) {
            timestampEnd = message.length();
        }
        String timestampString = message.substring(timestampStart, timestampEnd);
        if (timestampString.endsWith("")) {
            timestampString = timestampString.substring(0, timestampString.length() - 1);
            --timestampEnd;
        }
        long timestamp = Long.parseLong(timestampString);
        String date = new SimpleDateFormat(strings[3]).format(new Date(timestamp));
        String newMessage = message.substring(0, timestampStart) + date + message.substring(timestampEnd);
        return formatTimestampFrom(newMessage, timestampEnd);
    }

    private TimestampFormatter() {}
}
