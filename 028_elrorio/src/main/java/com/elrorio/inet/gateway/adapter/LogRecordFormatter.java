package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.util.RuntimeFlags;
import com.elrorio.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecordFormatter {

    private static final String EMPTY = "";
    private static final String[] TEMPLATES = decodeTemplates();
    private static final String DATE_PATTERN = TEMPLATES[0];

    private LogRecordFormatter() {
    }

    public static String format(LogRecord record) {
        JdbcTable.getStrings();
        SimpleDateFormat format = new SimpleDateFormat(TEMPLATES[3]);
        String line = String.format(
            TEMPLATES[4],
            format.format(record.getDate()),
            escape(record.getClientHost()),
            formatPort(record.getClientPort()),
            escape(record.getServerHost()),
            formatPort(record.getServerPort()),
            escape(record.getUsername()),
            escape(record.getClientRequest()),
            escape(record.getClientMessage()),
            escape(record.getServerStatus()),
            escape(record.getServerMessage()),
            formatByteCount(record.getInboundBytes()),
            formatByteCount(record.getOutboundBytes())
        );
        if (RuntimeFlags.getFlags() != null) {
            JdbcTable.setStrings(new String[5]);
        }
        return line;
    }

    public static LogRecord parse(String line) throws Exception {
        String[] parts = StringUtils.split(line, " ", '"', '"', false);
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        String[] flags = JdbcTable.getStrings();
        Date date = format.parse(String.format(TEMPLATES[1], parts[0], parts[1]));
        String clientHost;
        try {
            clientHost = !isEmpty(parts[2]) ? parts[2] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        Integer clientPort;
        try {
            clientPort = !isEmpty(parts[3]) ? Integer.valueOf(parts[3]) : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String serverHost;
        try {
            serverHost = !isEmpty(parts[4]) ? parts[4] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        Integer serverPort;
        try {
            serverPort = !isEmpty(parts[5]) ? Integer.valueOf(parts[5]) : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String username;
        try {
            username = !isEmpty(parts[6]) ? parts[6] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String clientRequest;
        try {
            clientRequest = !isEmpty(parts[7]) ? parts[7] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String clientMessage;
        try {
            clientMessage = !isEmpty(parts[8]) ? parts[8] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String serverStatus;
        try {
            serverStatus = !isEmpty(parts[9]) ? parts[9] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        String serverMessage;
        try {
            serverMessage = !isEmpty(parts[10]) ? parts[10] : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        Long inboundBytes;
        try {
            inboundBytes = !isEmpty(parts[11]) ? Long.valueOf(parts[11]) : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        Long outboundBytes;
        try {
            outboundBytes = !isEmpty(parts[12]) ? Long.valueOf(parts[12]) : null;
        } catch (Exception e) {
            throw unwrapException(e);
        }
        LogRecord logRecord = new LogRecord(
            null,
            date.getTime(),
            serverHost,
            serverPort,
            clientHost,
            clientPort,
            username,
            clientRequest,
            clientMessage,
            serverStatus,
            serverMessage,
            inboundBytes,
            outboundBytes
        );
        if (flags == null) {
            RuntimeFlags.setFlags(new int[2]);
        }
        return logRecord;
    }

    private static String escape(String val) {
        if (!StringUtils.hasText(val)) {
            return EMPTY;
        }
        String _charval = val.replaceAll(EMPTY, EMPTY);
        String cleaned = _charval.replaceAll(TEMPLATES[2], " ").replaceAll("\r", " ").replaceAll("\n", " ");
        return cleaned.contains(" ") ? String.format(TEMPLATES[5], cleaned) : cleaned;
    }

    private static String formatPort(Integer port) {
        return port != null ? port.toString() : EMPTY;
    }

    private static String formatByteCount(Long numBytes) {
        return numBytes != null ? numBytes.toString() : EMPTY;
    }

    private static boolean isEmpty(String val) {
        return val.equals(EMPTY);
    }

    private static Exception unwrapException(Exception ex) {
        return ex;
    }

    // Decodes the XOR-obfuscated string table; each segment is prefixed by its length.
    private static String[] decodeTemplates() {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '\u0013';
        int index = -1;
        int key = 45;
        boolean lastBlock = false;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
            } else if (lastBlock) {
                return decoded;
            } else {
                data = "";
                dataLength = data.length();
                segmentLength = '#';
                index = -1;
                key = 73;
                lastBlock = true;
            }
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
