package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.util.Date;

public class SyslogFormatter {

    private static final String nilValue = decode("");

    private SyslogFormatter() { }

    public static String format3(SyslogRecord record) {
        StringBuilder builder = new StringBuilder(record.message.length());
        appendPriority(record.priority, builder);
        appendTimestamp(record.timestamp, record.hostname, builder);
        appendHeader(record.appName, record.processId, record.message, builder);
        return builder.toString();
    }

    private static StringBuilder appendPriority(int priority, StringBuilder builder) {
        builder.append('<').append(priority).append('>');
        return builder;
    }

    private static StringBuilder appendTimestamp(long timestamp, String hostname, StringBuilder builder) {
        builder.append(new SyslogDateFormat().format(new Date(timestamp))).append(' ');
        if (hostname != null) {
            builder.append(hostname).append(' ');
        }
        return builder;
    }

    private static StringBuilder appendHeader(String appName, Integer processId, String message, StringBuilder builder) {
        if (appName != null && appName.length() > 0) {
            builder.append(sanitizeToken(appName));
            if (processId != null) {
                builder.append('[').append(processId).append(']');
            }
            builder.append(':').append(' ');
        }
        builder.append(message);
        return builder;
    }

    private static String sanitizeToken(String token) {
        for (int i = 0, length = token.length(); i < length; i++) {
            if (!Character.isLetterOrDigit(token.charAt(i))) {
                return nilValue;
            }
        }
        return token;
    }

    // Reverses the XOR obfuscation of the class's string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (116 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
