package com.elrorio.inet.ftp.handler;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.TransferLimits;

public class SessionAttributes {
    private static final String sessionKey = decodeString(decodeChars(""));
    private static final String counterKey = decodeString(decodeChars(""));
    private static final String timestampKey = decodeString(decodeChars(""));
    private static final String retryCountKey = decodeString(decodeChars(""));

    private SessionAttributes() {
    }

    public static TransferLimits getSession(FtpSession session) {
        return (TransferLimits)session.getAttribute(sessionKey);
    }

    public static void setSession(TransferLimits limits, FtpSession session) {
        session.setAttribute(sessionKey, limits);
    }

    public static long getTimestamp(FtpSession session) {
        Long timestamp = (Long)session.getAttribute(timestampKey);
        return timestamp != null ? timestamp : 0L;
    }

    public static void setTimestamp(Long ts, FtpSession session) {
        session.setAttribute(timestampKey, ts);
    }

    public static int getCounter(FtpSession session) {
        Integer ts = (Integer)session.getAttribute(counterKey);
        return ts != null ? ts : 0;
    }

    public static void incrementCounter(FtpSession session) {
        session.setAttribute(counterKey, getCounter(session) + 1);
    }

    public static int getRetryCount(FtpSession session) {
        Integer ts = (Integer)session.getAttribute(retryCountKey);
        return ts != null ? ts : 0;
    }

    public static void incrementRetryCount(FtpSession session) {
        session.setAttribute(retryCountKey, getRetryCount(session) + 1);
    }
    
    private static char[] decodeChars(String signature) {
        char[] chars = signature.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1c;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 0x42; break;
                case 1: chars[i] ^= 0x51; break;
                case 2: chars[i] ^= 0x3b; break;
                case 3: chars[i] ^= 0x75; break;
                default: chars[i] ^= 0x1c; break;
            }
        }
        return new String(chars).intern();
    }
}
