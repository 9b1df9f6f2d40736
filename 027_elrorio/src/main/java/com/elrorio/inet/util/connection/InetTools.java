package com.elrorio.inet.util.connection;

import java.io.IOException;
import java.net.InetAddress;

public class InetTools {

    public static String getLocalIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Throwable e) {
            return fallbackIp;
        }
    }

    public static boolean verifyPort(String host, int port, boolean rethrow) {
        try {
            new PassiveSocketConnector(host, port, null, null).close();
            return true;
        } catch (IOException e) {
            if (rethrow) {
                throw new RuntimeException(e);
            }
            return false;
        }
    }

    private InetTools() {
    }

    
    private static String decodeString(char[] arr) {
        int i = 0;
        for (int n = arr.length; n > i; i++) {
            arr[i] = (char) (arr[i] ^ switch (i % 5) {case 0 -> 45; case 1 -> 19; case 2 -> 50; case 3 -> 107; default -> 23;});
        }
        return new String(arr).intern();
    }
    
    
    
    private static char[] prepareChars(String value) {
        char[] a = value.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 0x17);
        }
        return a;
    }

    private static final String fallbackIp = decodeString(prepareChars(""));

}
