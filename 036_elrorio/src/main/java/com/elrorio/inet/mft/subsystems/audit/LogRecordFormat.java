package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

public class LogRecordFormat {

    private static final String DATE_FORMAT;

    public static String format(LogRecord record) {
        int h = LogRecordCodec.hitCount;
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        String result = String.format(strings[0], df.format(record.getDate()), LogRecordFormat.escape(record.getClientIP()), LogRecordFormat.formatInteger(record.getClientPort()), LogRecordFormat.escape(record.getServerIP()), LogRecordFormat.formatInteger(record.getServerPort()), LogRecordFormat.escape(record.getUsername()), LogRecordFormat.escape(record.getClientRequest()), LogRecordFormat.escape(record.getClientMessage()), LogRecordFormat.escape(record.getServerStatus()), LogRecordFormat.escape(record.getServerMessage()), LogRecordFormat.formatLong(record.getInboundBytes()), LogRecordFormat.formatLong(record.getOutboundBytes()));
        if (Preconditions.checkCount != 0) {
            LogRecordCodec.hitCount = h + 1;
        }
        return result;
    }

    public static LogRecord parse(String s)
            throws Exception {
        int h = LogRecordCodec.hitCount;
        StringReader in = new StringReader(s);
        String dateStr = LogRecordFormat.readField(in);
        String timeStr = LogRecordFormat.readField(in);
        long date = new SimpleDateFormat(DATE_FORMAT).parse(String.format(strings[1], dateStr, timeStr)).getTime();
        String clientIP = LogRecordFormat.stripQuotes(LogRecordFormat.readField(in));
        Integer clientPort = LogRecordFormat.parseInteger(LogRecordFormat.readField(in));
        String serverIP = LogRecordFormat.stripQuotes(LogRecordFormat.readField(in));
        Integer serverPort = LogRecordFormat.parseInteger(LogRecordFormat.readField(in));
        String username = LogRecordFormat.stripQuotes(LogRecordFormat.readQuotedField(in));
        String clientRequest = LogRecordFormat.stripQuotes(LogRecordFormat.readQuotedField(in));
        String clientMessage = LogRecordFormat.stripQuotes(LogRecordFormat.readQuotedField(in));
        String serverStatus = LogRecordFormat.stripQuotes(LogRecordFormat.readQuotedField(in));
        String serverMessage = LogRecordFormat.stripQuotes(LogRecordFormat.readQuotedField(in));
        Long inboundBytes = LogRecordFormat.parseLong(LogRecordFormat.readField(in));
        Long outboundBytes = LogRecordFormat.parseLong(LogRecordFormat.readField(in));
        LogRecord logRecord = new LogRecord(0L, date, serverIP, serverPort, clientIP, clientPort, username, clientRequest, clientMessage, serverStatus, serverMessage, inboundBytes, outboundBytes);
        if (h != 0) {
            Preconditions.checkCount = Preconditions.checkCount + 1;
        }
        return logRecord;
    }

    private static String readField(StringReader in)
            throws Exception {
        StringBuffer buffer = new StringBuffer();
        LogRecordFormat.readToken(in, buffer);
        return buffer.toString();
    }

    private static String readQuotedField(StringReader in)
            throws Exception {
        int h = LogRecordCodec.hitCount;
        StringBuffer buffer = new StringBuffer();
        LogRecordFormat.readToken(in, buffer);
        if (buffer.length() <= 0 || buffer.charAt(0) != '\"') {
            return buffer.toString();
        }
        buffer.append(' ');
        int n = 0;
        // a quoted value spans tokens until one ends with a quote
        while (buffer.charAt(buffer.length() - 1) != '\"') {
            if (n++ > 0) {
                buffer.append(' ');
            }
            LogRecordFormat.readToken(in, buffer);
            if (h == 0) continue;
            return buffer.substring(1, buffer.length() - 1);
        }
        return buffer.substring(1, buffer.length() - 1);
    }

    private static void readToken(StringReader in, StringBuffer token)
            throws IOException {
        if (IoUtils.appendUntil(in, token, " ", false) == -1) {
            throw new EOFException();
        }
    }

    private static String escape(String s) {
        if (!StringUtils.isNotEmpty(s)) {
            return "";
        }
        String result = s.replace(strings[3], " ").replace("\r", " ").replace("\n", " ").replace(empty, strings[2]);
        if (result.contains(" ")) {
            result = String.format(strings[4], result);
        }
        return result;
    }

    private static String formatInteger(Integer number) {
        return number != null ? number.toString() : "";
    }

    private static String formatLong(Long number) {
        return number != null ? number.toString() : "";
    }

    private static String stripQuotes(String s) {
        if ("".equals(s)) {
            return null;
        }
        String result = s;
        if (s.length() > 1 && s.startsWith("") && s.endsWith("")) {
            result = s.substring(1, s.length() - 1);
        }
        return result.replace(strings[2], "");
    }

    private static Integer parseInteger(String s) {
        return "".equals(s) ? null : Integer.valueOf(s);
    }

    private static Long parseLong(String s) {
        return "".equals(s) ? null : Long.valueOf(s);
    }

    private LogRecordFormat() {
    }

    private static final String empty = "";
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int step = 4;
        String dateFormat = null;
        decoding:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 80;
                            break;
                        case 1:
                            key = 74;
                            break;
                        case 2:
                            key = 2;
                            break;
                        case 3:
                            key = 36;
                            break;
                        default:
                            key = 66;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    decode = false;
                    continue;
                }
                if (length <= position) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0: {
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decoding;
                        }
                        case 1: {
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decoding;
                        }
                        case 2: {
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decoding;
                        }
                        case 3: {
                            decoded[index] = value;
                            strings = decoded;
                            break decoding;
                        }
                        case 4: {
                            dateFormat = value;
                            encoded = "";
                            step = -1;
                            continue decoding;
                        }
                        default: {
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decoding;
                        }
                    }
                }
                decode = true;
            }
        }
        DATE_FORMAT = dateFormat;
    }
}
