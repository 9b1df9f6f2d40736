package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class LogRecordFormatter {

    private final static String datePattern;
    private final static String fieldSeparator;

    private static final String[] templates;

    static {
        // decodes the packed string table: each chunk is prefixed by its length and XOR-ed with a part key and a rotating mask
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 19;
        int key = 48;
        boolean lastPart = false;
        int pos = -1;

        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 41;
            key = 103;
            pos = -1;
            lastPart = true;
        }

        templates = strings;
        datePattern = templates[4];
        fieldSeparator = templates[3];
    }

    public static String formatRecords(List<LogRecord> records, String multiLineSeparator) {
        StringBuilder sb = new StringBuilder();
        String[] savedStrings = LogRecordCodec.getSavedStrings();
        Iterator<LogRecord> iterator = records.iterator();

        while (iterator.hasNext()) {
            sb.append(formatRecord(iterator.next())).append(multiLineSeparator);
            if (savedStrings == null) {
                break;
            }
        }

        return sb.toString();
    }

    public static String formatRecord(LogRecord record) {
        String[] savedStrings = LogRecordCodec.getSavedStrings();
        String entry = String.format(templates[9], (new SimpleDateFormat(templates[8])).format(record.getDate()),
                escape(record.getClientIp()), formatInteger(record.getClientPort()),
                escape(record.getServerIp()), formatInteger(record.getServerPort()),
                escape(record.getUsername()), escape(record.getClientRequest()),
                escape(record.getClientMessage()), escape(record.getServerStatus()),
                escape(record.getServerMessage()), formatLong(record.getInboundBytes()),
                formatLong(record.getOutboundBytes()), escape(record.getSessionId()),
                escape(record.getApplicationInstanceId()));
        if (savedStrings == null) {
            Parameters.setCounter(Parameters.getCounter() + 1);
        }

        return entry;
    }

    public static LogRecord parseRecord(String line) throws Exception {
        StringReader sr = new StringReader(line);
        long date = parseDate(readField(sr), readField(sr));
        String clientIp = trimField(readField(sr));
        Integer clientPort = parseInteger(readField(sr));
        String serverIp = trimField(readField(sr));
        Integer serverPort = parseInteger(readField(sr));
        String username = trimField(readQuotedField(sr));
        String clientRequest = trimField(readQuotedField(sr));
        String clientMessage = trimField(readQuotedField(sr));
        String serverStatus = trimField(readQuotedField(sr));
        String serverMessage = trimField(readQuotedField(sr));
        Long inboundBytes = parseLong(readField(sr));
        Long outboundBytes = parseLong(readField(sr));
        String sessionId = trimField(readOptionalField(sr));
        String applicationInstanceId = trimField(readOptionalField(sr));
        LogRecord record = new LogRecord("", date, applicationInstanceId, "", serverIp, serverPort, clientIp,
                clientPort, sessionId, username, clientRequest, clientMessage, serverStatus, serverMessage,
                inboundBytes, outboundBytes);
        if (Parameters.getState() != 0) {
            LogRecordCodec.setSavedStrings(new String[5]);
        }

        return record;
    }

    private static long parseDate(String datePart, String timePart) throws ParseException {
        try {
            return (new SimpleDateFormat(templates[3])).parse(String.format(templates[1], datePart, timePart)).getTime();
        } catch (ParseException e) {
            return (new SimpleDateFormat(templates[0])).parse(String.format(templates[10], datePart, timePart)).getTime();
        }
    }

    private static String readField(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        readInto(sr, sb);
        return sb.toString();
    }

    private static String readOptionalField(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        readIntoOptional(sr, sb);
        return sb.toString();
    }

    // a field starting with a quote spans further space-separated tokens until one ends with a quote
    private static String readQuotedField(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        String[] savedStrings = LogRecordCodec.getSavedStrings();
        readInto(sr, sb);

        try {
            if (sb.length() <= 0 || sb.charAt(0) != '"') {
                return sb.toString();
            }
        } catch (Exception e) {
            throw asException(e);
        }

        sb.append(' ');
        int i = 0;

        while (sb.charAt(sb.length() - 1) != '"') {
            try {
                if (i++ > 0) {
                    sb.append(' ');
                }
            } catch (Exception e) {
                throw asException(e);
            }

            readInto(sr, sb);
            if (savedStrings == null) {
                break;
            }
        }

        return sb.substring(1, sb.length() - 1);
    }

    private static void readInto(StringReader sr, StringBuffer sb) throws IOException {
        int next = IoUtils.readUntil(sr, sb, " ", false);

        try {
            if (next == -1) {
                throw new EOFException();
            }
        } catch (IOException e) {
            throw (IOException) asException(e);
        }
    }

    private static void readIntoOptional(StringReader sr, StringBuffer sb) throws IOException {
        try {
            readInto(sr, sb);
        } catch (EOFException e) {
        }
    }

    private static String escape(String source) {
        if (!StringUtils.isNotEmpty(source)) {
            return "";
        } else {
            String result = source.replace(templates[6], " ").replace("\r", " ")
                    .replace("\n", " ").replace("", templates[7]);
            return result.contains(" ") ? String.format(templates[2], result) : result;
        }
    }

    private static String formatInteger(Integer iVal) {
        return iVal != null ? iVal.toString() : "";
    }

    private static String formatLong(Long lVal) {
        return lVal != null ? lVal.toString() : "";
    }

    private static String trimField(String text) {
        if (text != null && !"".equals(text)) {
            if (text.length() > 1 && text.startsWith("") && text.endsWith("")) {
                text = text.substring(1, text.length() - 1);
            }

            return text.replace(templates[5], "");
        } else {
            return null;
        }
    }

    private static Integer parseInteger(String iVal) {
        return "".equals(iVal) ? null : Integer.valueOf(iVal);
    }

    private static Long parseLong(String lVal) {
        return "".equals(lVal) ? null : Long.valueOf(lVal);
    }

    private LogRecordFormatter() {
    }

    private static Exception asException(Exception input) {
        return input;
    }
}
