package com.elrorio.inet.util.connection;

import java.io.IOException;
import java.net.InetAddress;

public class InetTools {

    private InetTools() {
    }

    public static String getLocalIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Throwable t) {
            return localIpFallback;
        }
    }

    public static boolean verifyPort(String host, int port, boolean throwException) {
        try {
            (new PassiveSocketConnector(host, port, null, null)).close();
        } catch (IOException ex) {
            if (throwException) {
                throw new RuntimeException(ex);
            }
            return false;
        }
        return true;
    }

    private static final String localIpFallback;
    static {
        localIpFallback = decode(toChars(""));

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
