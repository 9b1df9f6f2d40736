package com.elrorio.inet;

import com.elrorio.util.Sequence;

public class ConnectionAttributes extends AbstractAttributes {
    private static final String SESSION_KEY_ATTR = decodeString(decodeChars(""));
    private static final String IV_ATTR = decodeString(decodeChars(""));
    private static final String MAC_KEY_ATTR = decodeString(decodeChars(""));

    private static final String SEND_SEQ_ATTR = decodeString(decodeChars(""));
    private static final String RECV_SEQ_ATTR = decodeString(decodeChars(""));

    public static byte[] getSessionKey(Connection2 connection) {
        return (byte[])connection.getAttribute(SESSION_KEY_ATTR);
    }

    public static void setSessionKey(Connection2 connection, byte[] key) {
        connection.setAttribute(SESSION_KEY_ATTR, key);
    }

    public static byte[] getIv(Connection2 connection) {
        return (byte[])connection.getAttribute(IV_ATTR);
    }

    public static void setIv(Connection2 connection, byte[] iv) {
        connection.setAttribute(IV_ATTR, iv);
    }

    public static byte[] getMacKey(Connection2 connection) {
        return (byte[])connection.getAttribute(MAC_KEY_ATTR);
    }

    public static void setMacKey(Connection2 connection, byte[] macKey) {
        connection.setAttribute(MAC_KEY_ATTR, macKey);
    }

    public static long nextSendSequence(Connection2 connection) {
        Sequence sequence;
        if ((sequence = (Sequence)connection.getAttribute(SEND_SEQ_ATTR)) == null) {
            connection.setAttribute(SEND_SEQ_ATTR, sequence = new Sequence(0L, Integer.MAX_VALUE));
        }
        return sequence.nextValue();
    }

    public static long nextRecvSequence(Connection2 connection) {
        Sequence sequence;
        if ((sequence = (Sequence)connection.getAttribute(RECV_SEQ_ATTR)) == null) {
            connection.setAttribute(RECV_SEQ_ATTR, sequence = new Sequence(0L, Integer.MAX_VALUE));
        }
        return sequence.nextValue();
    }

    protected ConnectionAttributes() {
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x43;
                    break;
                case 1:
                    chars[i] ^= 0x63;
                    break;
                case 2:
                    chars[i] ^= 0x19;
                    break;
                case 3:
                    chars[i] ^= 0x14;
                    break;
                case 4:
                    chars[i] ^= 0x69;
            }
        }
        return new String(chars).intern();
    }
}
