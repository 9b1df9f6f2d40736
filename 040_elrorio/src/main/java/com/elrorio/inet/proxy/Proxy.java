package com.elrorio.inet.proxy;

import java.util.logging.Logger;

public class Proxy {
    private static final String[] strings;

    public static final ProxyService DEFAULT_HTTP;
    public static final ProxyService DEFAULT_SOCKS4;
    public static final ProxyService DEFAULT_SOCKS5;

    static {
        String[] decoded = new String[5];
        int next = decode(decoded, 0, "", '\u0004', 111);
        decode(decoded, next, "", '\u0006', 87);
        strings = decoded;
        DEFAULT_HTTP = new HttpProxyService(Logger.getLogger(strings[4]));
        DEFAULT_SOCKS4 = new Socks4ProxyService(Logger.getLogger(strings[1]));
        DEFAULT_SOCKS5 = new Socks5ProxyService(Logger.getLogger(strings[1]));
    }

    public static ProxyService serviceFor(String type) {
        boolean nullToEmpty = (ProxyDescriptor.getSentinel() == null);
        boolean matches = strings[0].equalsIgnoreCase(type);
        if (nullToEmpty) {
            if (matches)
                return Proxy.DEFAULT_HTTP;
            matches = strings[2].equalsIgnoreCase(type);
            if (matches)
                return Proxy.DEFAULT_SOCKS4;
            matches = strings[3].equalsIgnoreCase(type);
        }
        if (matches)
            return Proxy.DEFAULT_SOCKS5;
        return ProxyService.NULL;
    }

    private Proxy() {
    }

    // Decodes the length-prefixed chunks of data into target from index on; returns the next free index.
    private static int decode(String[] target, int index, String data, int length, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 23;
            case 1:
                return 90;
            case 2:
                return 17;
            case 3:
                return 5;
            case 4:
                return 114;
            case 5:
                return 67;
            default:
                return 115;
        }
    }
}
