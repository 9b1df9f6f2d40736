package com.elrorio.inet.mftserver.adapter;

import java.util.Date;

public class MessageFormatter {

    private static final String replacement = decode("", 81);

    // Decodes text stored in packed form.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static String format2(ProtocolMessage message) {
        StringBuilder sb = new StringBuilder(message.text.length());
        appendCode(message.code, sb);
        appendTimestamp(message.timestamp, message.sessionId, sb);
        appendPrefix(message.detail, message.index, message.text, sb);

        return sb.toString();
    }


    private static StringBuilder appendCode(int code, StringBuilder sb) {
        return sb.append('<').append(code).append('>');

    }

    private static StringBuilder appendTimestamp(long timestamp, String sessionId, StringBuilder sb) {
        sb.append(new SyslogDateFormat().format(new Date(timestamp))).append(' ');
        if (sessionId != null) {
            sb.append(sessionId).append(' ');
        }
        return sb;
    }

    private static StringBuilder appendPrefix(String program, Integer id, String message, StringBuilder sb) {
        if (program != null && program.length() > 0) {
            sb.append(sanitizeToken(program));
            if (id != null) {
                sb.append('[').append(id).append(']');
            }
            sb.append(':').append(' ');
        }
        return sb.append(message);
    }

    private static String sanitizeToken(String value) {

        boolean isDebug = DatagramSender.isDebugMode();

        int length = value.length();
        for (int i = 0; i < length && isDebug; i++) {
            if (!Character.isLetterOrDigit(value.charAt(i))) {
                return replacement;
            }
        }

        return value;
    }

    private MessageFormatter() {
    }
}
