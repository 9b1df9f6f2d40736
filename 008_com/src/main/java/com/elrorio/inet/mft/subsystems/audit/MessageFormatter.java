package com.elrorio.inet.mft.subsystems.audit;

import java.text.DateFormat;
import java.util.Date;

class MessageFormatter {

    private final DateFormat dateFormat;

    private static final String encodedStrings = decodeString(encodeChars(""));

    public MessageFormatter() {
        dateFormat = new SyslogDateFormat();
    }

    public String format(SyslogMessage message) {

        String messageStr = message.getMessage();
        StringBuffer buf = new StringBuffer(messageStr.length());

        appendPriority(message.getPriority(), buf);
        appendTimestamp(message.getTimestamp(), message.getHostName(), buf);
        appendTag(message.getProcessName(), message.getProcessId(), messageStr, buf);

        return buf.toString();
    }

    protected StringBuffer appendPriority(int priority, StringBuffer buffer) {
        return buffer
                .append('<').append(priority).append('>');
    }

    protected StringBuffer appendTimestamp(Date timestamp, String hostName, StringBuffer buffer) {
        buffer.append(dateFormat.format(timestamp)).append(' ');
        if (hostName != null) {
            buffer.append(hostName).append(' ');
        }
        return buffer;
    }

    protected StringBuffer appendTag(String tag, Integer pid, String message, StringBuffer buffer) {
        if (tag != null && tag.length() > 0) {
            validateTag(tag);
            buffer.append(tag);
            if (pid != null) {
                buffer.append('[').append(pid).append(']');
            }
            buffer.append(':').append(' ');
        }
        return buffer.append(message);
    }

    private void validateTag(String tag) {
        char[] chars = new char[tag.length()];
        tag.getChars(0, tag.length(), chars, 0);
        for (char each : chars) {
            if (!Character.isLetterOrDigit(each)) {
                throw new IllegalArgumentException("" + tag + encodedStrings);
            }
        }
    }

    // First step of decoding an obfuscated string
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 57;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating XOR key
    private static String decodeString(final char[] chars) {
        int i = 0;
        for (char c : chars) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 100);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 108);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 79);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 115);
                    break;
                default:
                    chars[i] = (char) (c ^ 57);
                    break;
            }
            i++;
        }
        return (new String(chars)).intern();
    }

}
