package com.elrorio.inet.ftp.command;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ServerInfo;

public class SessionAttributes {

    private SessionAttributes() {
    }

    public static ServerInfo getSession(SessionContext session) {
        return (ServerInfo) session.getAttribute(sessionKey);
    }

    public static void setSession(ServerInfo connection, SessionContext session) {
        session.setAttribute(sessionKey, connection);
    }

    public static long getOffset(SessionContext session) {
        Long offset1 = (Long) session.getAttribute(offsetKey);

        return offset1 != null ? offset1.longValue() : 0;
    }

    public static void setOffset(Long offset, SessionContext session) {
        session.setAttribute(offsetKey, offset);
    }

    public static int getCount(SessionContext session) {
        Integer count = (Integer) session.getAttribute(countKey);

        return count != null ? count.intValue() : 0;
    }

    public static void incrementCount(SessionContext session) {
        session.setAttribute(countKey, getCount(session) + 1);
    }

    public static int getRetryCount(SessionContext session) {
        Integer count = (Integer) session.getAttribute(retryCountKey);

        return count != null ? count.intValue() : 0;
    }

    public static void incrementRetryCount(SessionContext session) {
        session.setAttribute(retryCountKey, getRetryCount(session) + 1);
    }

    private static final String sessionKey;
    private static final String offsetKey;
    private static final String countKey = decodeXor(toXorChars(""));
    private static final String retryCountKey = decodeXor(toXorChars(""));

    static {
        offsetKey = decodeXor(toXorChars(""));
        sessionKey = decodeXor(toXorChars(""));
    }

    // Prepares an encoded constant for decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes an encoded constant with a repeating five-value key.
    private static String decodeXor(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
