/*
 * Turns a LogRecord into one space-separated line of text and parses such a line back. The static
 * block fills six strings through unpack and decode, and each serves a single role by index: 1 is
 * the line format, 3 the output date pattern, 0 joins the two date tokens and 2 parses the joined
 * date, 4 wraps fields that contain spaces, and 5 is a pattern replaced by spaces. Absent or blank
 * fields are written as empty tokens and come back as null.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.util.StringUtils;

import java.text.SimpleDateFormat;

public class LogRecordFormatter {

    private static final String empty = "";
    private static final String parsePattern;
    private static final String[] formats;

    static {
        String[] strings = new String[6];
        int count = 0;
        // unpack returns the next free index, so the second call fills slots after the first
        // one's.
        count = unpack("", 5, 71, strings, count);
        unpack("", 4, 25, strings, count);
        formats = strings;
        parsePattern = formats[2];
    }

    private LogRecordFormatter() {
    }

    // Splits a packed string into length-prefixed segments and decodes each one into target.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            // For example, with firstLength 5 the first segment is characters 0 to 4; if more text
            // follows, the character code at position 5 is the next segment's length, say 3 for
            // characters 6 to 8.
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String source, int key) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The XOR key is key ^ mask(i); mask repeats every seven positions, so the same
            // character decodes differently at different positions.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 20;
            case 1:
                return 28;
            case 2:
                return 83;
            case 3:
                return 82;
            case 4:
                return 20;
            case 5:
                return 57;
            default:
                return 6;
        }
    }

    public static String formatRecord(LogRecord record) {
        // A new SimpleDateFormat per call means no formatter state is shared between callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formats[3]);
        return String.format(formats[1],
                dateFormat.format(Long.valueOf(record.getDate())),
                quoteField(record.getClientHost()),
                formatInteger(record.getClientPort()),
                quoteField(record.getServerHost()),
                formatInteger(record.getServerPort()),
                quoteField(record.getUsername()),
                quoteField(record.getClientRequest()),
                quoteField(record.getClientMessage()),
                quoteField(record.getServerStatus()),
                quoteField(record.getServerMessage()),
                formatLong(record.getInboundBytes()),
                formatLong(record.getOutboundBytes())
        );
    }

    /**
     * The date takes two tokens, 0 and 1, which are joined with formats[0] and parsed with
     * parsePattern, so a valid line needs at least 13 tokens; fewer cause an index exception,
     * which readRecord turns into an IOException. The constructor takes the server fields before
     * the client fields, unlike the line order.
     */
    public static LogRecord parseRecord(String line) throws Exception {
        String[] tokens = StringUtils.splitQuoted(line, " ", '"', '"', false);
        long date = new SimpleDateFormat(parsePattern).parse(String.format(formats[0], tokens[0], tokens[1])).getTime();
        String clientHost = isEmpty(tokens[2]) ? null : tokens[2];
        Integer clientPort = isEmpty(tokens[3]) ? null : Integer.valueOf(tokens[3]);
        String serverHost = isEmpty(tokens[4]) ? null : tokens[4];
        Integer serverPort = isEmpty(tokens[5]) ? null : Integer.valueOf(tokens[5]);
        String username = isEmpty(tokens[6]) ? null : tokens[6];
        String clientRequest = isEmpty(tokens[7]) ? null : tokens[7];
        String clientMessage = isEmpty(tokens[8]) ? null : tokens[8];
        String serverStatus = isEmpty(tokens[9]) ? null : tokens[9];
        String serverMessage = isEmpty(tokens[10]) ? null : tokens[10];
        Long inboundBytes = isEmpty(tokens[11]) ? null : Long.valueOf(tokens[11]);
        Long outboundBytes = isEmpty(tokens[12]) ? null : Long.valueOf(tokens[12]);
        return new LogRecord(null, date, serverHost, serverPort, clientHost, clientPort, username,
                clientRequest, clientMessage, serverStatus, serverMessage, inboundBytes, outboundBytes);
    }

    private static String quoteField(String source) {
        if (!StringUtils.isNotBlank(source)) return empty;

        String fixed = source.replaceAll("", "");
        fixed = fixed.replaceAll(formats[5], " ");
        fixed = fixed.replaceAll("\r", " ");
        fixed = fixed.replaceAll("\n", " ");
        // Wrapping fields that contain spaces lets splitQuoted in parseRecord read them as one
        // token; CR and LF were already replaced above, so a record always stays on a single line.
        if (fixed.contains(" ")) {
            return String.format(formats[4], fixed);
        }
        return fixed;
    }

    private static String formatInteger(Integer source) {
        return source == null ? empty : source.toString();
    }

    private static String formatLong(Long source) {
        return source == null ? empty : source.toString();
    }

    /**
     * Compares against the same empty constant the formatters write, so a blank or null field
     * round-trips to null.
     */
    private static boolean isEmpty(String token) {
        return token.equals(empty);
    }
}
