package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class AuditRecordCodec {

    private static final String[] strings;

    private static final String EMPTY = "";

    private static final String MAX_FIELD_LENGTH;
    private static final String fieldSeparator;

    static {
        String[] decoded = new String[11];
        int count = decodeAll("", ')', 40, decoded, 0);
        decodeAll("", '\u0004', 27, decoded, count);
        strings = decoded;
        MAX_FIELD_LENGTH = strings[1];
        fieldSeparator = strings[10];
    }


    private AuditRecordCodec() {
    }

    // Splits a packed string into length-prefixed segments and decodes each one into target.
    private static int decodeAll(String packed, int firstLength, int key, String[] target, int index) {
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }


    public static String formatAll(List<LogRecord> logRecords, String fieldSeparator) {
        StringBuilder b = new StringBuilder();
        String context = LogRecordCodec.getContext();
        Iterator iterator = logRecords.iterator();
        String s = context;
        while (iterator.hasNext()) {
            b.append(format((LogRecord) iterator.next())).append(fieldSeparator);
            if (s == null) {
                continue;
            }
            break;
        }
        return b.toString();
    }

    public static LogRecord parse(String line) throws Exception {
        StringReader reader = new StringReader(line);
        String day = readToken(reader);
        String context = LogRecordCodec.getContext();
        String time = readToken(reader);
        long date = parseDate(day, time);
        String clientIp = unquote(readToken(reader));
        Integer clientPort = parseInteger(readToken(reader));
        String serverIp = unquote(readToken(reader));
        Integer serverPort = parseInteger(readToken(reader));
        String username = unquote(readQuotedToken(reader));
        String clientReq = unquote(readQuotedToken(reader));
        String cmdMsg = unquote(readQuotedToken(reader));
        String serverCode = unquote(readQuotedToken(reader));
        String serverMsg = unquote(readQuotedToken(reader));
        Long inboundBytes = parseLong(readToken(reader));
        Long outboundBytes = parseLong(readToken(reader));
        String sessionId = unquote(readTokenOrEmpty(reader));
        String appInstanceId = unquote(readTokenOrEmpty(reader));
        LogRecord record = new LogRecord(
            EMPTY, date, appInstanceId, EMPTY, serverIp, serverPort, clientIp, clientPort, sessionId, username,
            clientReq, cmdMsg, serverCode, serverMsg, inboundBytes, outboundBytes
        );
        if (Parameters.getFlags() != null) {
            LogRecordCodec.setContext(EMPTY);
        }
        return record;
    }

    public static String format(LogRecord record) {
        String context = LogRecordCodec.getContext();
        String result = String.format(
            strings[0],
            new SimpleDateFormat(strings[3]).format(record.getDate()),
            escapeField(record.getClientIp()),
            integerToString(record.getClientPort()),
            escapeField(record.getServerIp()),
            integerToString(record.getServerPort()),
            escapeField(record.getUsername()),
            escapeField(record.getClientRequest()),
            escapeField(record.getClientMessage()),
            escapeField(record.getServerStatus()),
            escapeField(record.getServerMessage()),
            longToString(record.getInboundBytes()),
            longToString(record.getOutboundBytes()),
            escapeField(record.getSessionId()),
            escapeField(record.getApplicationInstanceId())
        );
        if (context != null) {
            Parameters.setFlags(new String[5]);
        }
        return result;
    }

    private static long parseDate(String day, String time) throws ParseException {
        try {
            return new SimpleDateFormat(strings[10]).parse(
                String.format(strings[6], day, time)
            ).getTime();
        } catch (ParseException t) {
            return new SimpleDateFormat(strings[7]).parse(
                String.format(strings[2], day, time)
            ).getTime();
        }
    }

    private static String readToken(StringReader reader) throws Exception {
        StringBuffer token = new StringBuffer();
        readField(reader, token);
        return token.toString();
    }

    private static String readTokenOrEmpty(StringReader reader) throws Exception {
        StringBuffer token = new StringBuffer();
        readFieldQuietly(reader, token);
        return token.toString();
    }

    private static String readQuotedToken(StringReader reader) throws Exception {
        StringBuffer token = new StringBuffer();
        String context = LogRecordCodec.getContext();
        readField(reader, token);
        if (token.length() > 0 && token.charAt(0) == '"') {
            token.append(' ');
            int i = 0;
            while (token.charAt(token.length() - 1) != '"') {

                if (i++ > 0) {
                    token.append(' ');
                }

                readField(reader, token);
                if (context != null) {
                    break;
                }
            }
            return token.substring(1, token.length() - 1);
        } else {
            return token.toString();
        }
    }

    private static void readField(StringReader reader, StringBuffer token) throws IOException {
        int c = StreamUtils.readUntil(reader, token, " ", false);
        if (c == -1) {
            throw new EOFException();
        }
    }

    private static void readFieldQuietly(StringReader reader, StringBuffer token) throws IOException {
        try {
            readField(reader, token);
        } catch (EOFException e) {
        }
    }

    private static String escapeField(String s) {
        if (!StringUtils.isNotEmpty(s)) {
            return EMPTY;
        } else {
            String result = s
                .replace(strings[5], " ")
                .replace("\r", " ")
                .replace("\n", " ")
                .replace(EMPTY, strings[4]);
            if (result.contains(" ")) {
                return String.format(strings[9], result);
            } else {
                return result;
            }
        }
    }

    private static String integerToString(Integer val) {
        return val != null ? val.toString() : EMPTY;
    }

    private static String longToString(Long val) {
        return val != null ? val.toString() : EMPTY;
    }

    private static String unquote(String s) {
        if (s == null || EMPTY.equals(s)) {
            return null;
        } else {
            if (s.length() > 1 && s.startsWith(EMPTY) && s.endsWith(EMPTY)) {
                s = s.substring(1, s.length() - 1);
            }
            return s.replace(strings[8], EMPTY);
        }
    }

    private static Integer parseInteger(String intStr) {
        return EMPTY.equals(intStr) ? null : Integer.valueOf(intStr);
    }

    private static Long parseLong(String longStr) {
        return EMPTY.equals(longStr) ? null : Long.valueOf(longStr);
    }

}
