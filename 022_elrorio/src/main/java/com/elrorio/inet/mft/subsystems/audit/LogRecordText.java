package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Strings;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class LogRecordText {

    public static String joinRecords(List<LogRecord> records, String separator) {
        StringBuilder builder = new StringBuilder();
        String testing = LogRecordCodec.testing();
        for (LogRecord each : records) {
            builder.append(formatRecord(each)).append(separator);
            if (testing != null) {
                break;
            }
        }
        return builder.toString();
    }

    public static String formatRecord(LogRecord record) {
        String testing = LogRecordCodec.testing();
        String format = String.format(
                strings[2],
                new SimpleDateFormat(strings[9]).format(record.getDate()),
                escapeField(record.getClientIP()),
                integerToString(record.getClientPort()),
                escapeField(record.getServerIP()),
                integerToString(record.getServerPort()),
                escapeField(record.getUsername()),
                escapeField(record.getClientRequest()),
                escapeField(record.getClientMessage()),
                escapeField(record.getServerStatus()),
                escapeField(record.getServerMessage()),
                longToString(record.getInboundBytes()),
                longToString(record.getOutboundBytes()),
                escapeField(record.getSessionId())
        );
        if (testing != null) {
            Parameters.setFlags(new int[5]);
        }
        return format;
    }

    public static LogRecord parseRecord(String line) throws Exception {
        StringReader reader = new StringReader(line);
        long timestamp = parseTimestamp(
                readField(reader),
                readField(reader)
        );
        String clientIP = unquoteField(readField(reader));
        Integer clientPort = parseInteger(readField(reader));
        String serverIP = unquoteField(readField(reader));
        Integer serverPort = parseInteger(readField(reader));
        String username = unquoteField(readQuotedField(reader));
        String clientCommand = unquoteField(readQuotedField(reader));
        String clientMessage = unquoteField(readQuotedField(reader));
        String serverStatus = unquoteField(readQuotedField(reader));
        String serverMessage = unquoteField(readQuotedField(reader));
        Long inboundBytes = parseLong(readField(reader));
        Long outboundBytes = parseLong(readField(reader));
        String sessionId = unquoteField(readRest(reader));
        LogRecord record = new LogRecord(
                0,
                timestamp,
                serverIP,
                serverPort,
                clientIP,
                clientPort,
                sessionId,
                username,
                clientCommand,
                clientMessage,
                serverStatus,
                serverMessage,
                inboundBytes,
                outboundBytes
        );
        if (Parameters.getFlags() != null) {
            LogRecordCodec.setTesting("");
        }
        return record;
    }

    private static long parseTimestamp(String date, String time) throws ParseException {
        try {
            return new SimpleDateFormat(datePattern)
                    .parse(String.format(strings[1], date, time))
                    .getTime();
        } catch (ParseException e) {
            return new SimpleDateFormat(strings[3])
                    .parse(String.format(strings[8], date, time))
                    .getTime();
        }
    }

    private static String readField(StringReader reader) throws Exception {
        StringBuffer buffer = new StringBuffer();
        readToken(reader, buffer);
        return buffer.toString();
    }

    private static String readRest(StringReader reader) throws Exception {
        StringBuffer buffer = new StringBuffer();
        readTokenOrEof(reader, buffer);
        return buffer.toString();
    }

    private static String readQuotedField(StringReader reader) throws Exception {
        StringBuffer buffer = new StringBuffer();
        String testing = LogRecordCodec.testing();
        readToken(reader, buffer);
        if (buffer.length() <= 0) {
            return buffer.toString();
        }
        if (buffer.charAt(0) != '"') {
            return buffer.toString();
        }
        buffer.append(' ');
        int tokenCount = 0;
        while (buffer.charAt(buffer.length() - 1) != '"') {
            if (tokenCount++ > 0) {
                buffer.append(' ');
            }
            readToken(reader, buffer);
            if (testing != null) {
                break;
            }
        }
        return buffer.substring(1, buffer.length() - 1);
    }

    private static void readToken(StringReader reader, StringBuffer buffer) throws IOException {
        int c = StreamUtils.readUntil(reader, buffer, " ", false);
        if (c == -1) {
            throw new EOFException();
        }
    }

    private static void readTokenOrEof(StringReader reader, StringBuffer buffer) throws IOException {
        try {
            readToken(reader, buffer);
        } catch (EOFException ignore) {
        }
    }

    private static String escapeField(String value) {
        if (!Strings.hasText(value)) {
            return empty;
        }
        String field = value
                .replace(strings[4], " ")
                .replace("\r", " ")
                .replace("\n", " ")
                .replace(empty, strings[10]);
        if (field.contains(" ")) {
            field = String.format(strings[0], field);
        }
        return field;
    }

    private static String integerToString(Integer value) {
        return value != null ? value.toString() : empty;
    }

    private static String longToString(Long value) {
        return value != null ? value.toString() : empty;
    }

    private static String unquoteField(String value) {
        if (value != null && !empty.equals(value)) {
            if (value.length() > 1 && value.startsWith(empty) && value.endsWith(empty)) {
                value = value.substring(1, value.length() - 1);
            }
            return value.replace(strings[5], empty);
        }
        return null;
    }

    private static Integer parseInteger(String value) {
        if (empty.equals(value)) {
            return null;
        }
        return Integer.valueOf(value);
    }

    private static Long parseLong(String value) {
        if (empty.equals(value)) {
            return null;
        }
        return Long.valueOf(value);
    }

    private static final String altDatePattern;
    private static final String datePattern;

    private LogRecordText() {
    }

    private static final String empty = "";
    private static final String[] strings;

    // decodes the string table from its encoded chunks
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int pieceLength = 4;
        int position = -1;
        int key = 107;
        boolean lastChunk = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += pieceLength;
            if (position < encodedLength) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            if (lastChunk) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            pieceLength = 23;
            position = -1;
            key = 12;
            lastChunk = true;
        }
        strings = decoded;
        datePattern = strings[6];
        altDatePattern = strings[7];
    }
}
