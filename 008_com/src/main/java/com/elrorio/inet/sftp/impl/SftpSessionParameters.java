package com.elrorio.inet.sftp.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.EndianBits;
import com.elrorio.util.Sequence;

public class SftpSessionParameters {

    private static final String messageChannelKey = decodeString(xorChars(""));
    private static final String messageIdKey = decodeString(xorChars(""));
    private static final String fileHandleKey = decodeString(xorChars(""));
    private static final EndianBits endianBits = new BigEndianBits();

    public static MessageChannel getMessageChannel(ConnectionContext session) {
        return getAttributeValue(messageChannelKey, session);
    }

    public static void setMessageChannel(MessageChannel channel, ConnectionContext session) {
        session.setAttribute(messageChannelKey, channel);
    }

    public static long nextMessageId(ConnectionContext session) {
        Sequence sequence = getAttributeValue(messageIdKey, session);

        if (sequence == null) {
            sequence = new Sequence(1L, Integer.MAX_VALUE);

            session.setAttribute(messageIdKey, sequence);
        }

        return sequence.nextValue();
    }

    public static byte[] nextFileHandle(ConnectionContext session, Operation operation) {
        Sequence sequence = getAttributeValue(fileHandleKey, session);

        if (sequence == null) {
            sequence = new Sequence(0L, Long.MAX_VALUE);

            session.setAttribute(fileHandleKey, sequence);
        }

        long value = sequence.nextValue();

        session.setAttribute(value, operation);

        return endianBits.putLong(value, new byte[8], 0);
    }

    public static <T extends Operation> T getOperation(byte[] handle, ConnectionContext session) {
        return (T) session.getAttribute(endianBits.getLong(handle, 0));
    }

    private static <T> T getAttributeValue(String key, ConnectionContext session) {
        return (T) session.getAttribute(key);
    }

    private SftpSessionParameters() {
    }

    // first stage of decoding an obfuscated string constant
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 98;
        }

        return chars;
    }

    // second stage of decoding an obfuscated string constant
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for(int i = 0; length > i; ++i) {
            result[i] ^= (char)(i % 5 == 2 ? 50 : (i % 5 == 1 ? 15 : (i % 5 == 3 ? 37 : (i % 5 == 0 ? 35 : 98))));
        }

        return (new String(result)).intern();
    }
}
