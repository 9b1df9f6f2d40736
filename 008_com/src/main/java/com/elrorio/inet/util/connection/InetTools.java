package com.elrorio.inet.util.connection;

import java.io.IOException;
import java.net.InetAddress;

public class InetTools {

    // region Literals
    private static final String fallbackAddress = decodeString(toXorChars(""));
    // endregion

    public static String getLocalIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Throwable e) {
            return fallbackAddress;
        }
    }

    public static boolean verifyPort(String host, int port, boolean throwOnError) {
        try {
            new PassiveSocketConnector(host, port, null, null).close();
            return true;
        } catch (IOException e) {
            if (throwOnError) {
                throw new RuntimeException(e);
            }
            return false;
        }
    }

    private InetTools() {
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x31;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, l = result.length; i < l; i++) {
            result[i] ^= switch (i % 5) {
                case 0  ->  0x07;
                case 1  ->  0x0A;
                case 2  ->  0x74;
                case 3  ->  0x3F;
                default ->  0x31;
            };
        }
        return new String(result).intern();
    }
}
