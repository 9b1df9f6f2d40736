package com.elrorio.inet;

import com.elrorio.ReadableCodec;

import java.io.IOException;

public abstract class AbstractPacketCodec implements ReadableCodec<CapabilityFlags> {

    protected static final int expectedStatus = 5;

    static {
        setState(0);
    }

    protected void checkStatus(int status) throws IOException {
        if (status != expectedStatus) {
            throw new IOException(errorPrefix + status);
        }
    }

    private static int state;
    private static final String errorPrefix;

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    public static int computeStatusCode() {
        if (getState() == 0) {
            return 23;
        }
        return 0;
    }

    static {
        errorPrefix = decodeString(96, toCharArrayWithKey(""));
    }

    private static char[] toCharArrayWithKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    private static String decodeString(int initial, char[] chars) {
        char[] result = chars;
        int key = initial;
        int end = result.length;

        for (int i = 0; i < end; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 74;
            }

            result[i] = (char) (result[i] ^ (key ^ mask));
        }

        return new String(result).intern();
    }
}
