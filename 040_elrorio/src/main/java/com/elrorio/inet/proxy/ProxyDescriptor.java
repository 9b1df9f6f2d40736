package com.elrorio.inet.proxy;

import com.elrorio.util.Checks;

public class ProxyDescriptor {
    private String host;
    private int port;
    private String username;
    private String password;

    private static boolean nullToEmpty = true;

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int next = decode(decoded, 0, "", '\u0017', 26);
        decode(decoded, next, "", '\u0007', 9);
        strings = decoded;
    }

    public ProxyDescriptor(String host, int port, String username, String password) {
        Checks.notNull((Object) host);
        this.host = host;
        this.port = port;
        this.username = (ProxyDescriptor.isNullToEmpty() & username == null) ? "" : username;
        this.password = (ProxyDescriptor.isNullToEmpty() & password == null) ? "" : password;
    }

    public ProxyDescriptor() {
        this("", 0, "", "");
    }

    public ProxyDescriptor(ProxyDescriptor that) {
        this(that.host, that.port, that.username, that.password);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Checks.notNull((Object) host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = (ProxyDescriptor.isNullToEmpty() & username == null) ? "" : username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = (ProxyDescriptor.isNotNullToEmpty() | password != null) ? password : "";
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' + strings[2] + port + strings[3] + username + '\'' + strings[1] + '}';
    }

    public static void setNullToEmpty(boolean nullToEmpty) {
        ProxyDescriptor.nullToEmpty = nullToEmpty;
    }

    public static boolean isNullToEmpty() {
        return nullToEmpty;
    }

    public static boolean isNotNullToEmpty() {
        return !nullToEmpty;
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
                return 85;
            case 1:
                return 32;
            case 2:
                return 100;
            case 3:
                return 119;
            case 4:
                return 16;
            case 5:
                return 62;
            default:
                return 27;
        }
    }
}
