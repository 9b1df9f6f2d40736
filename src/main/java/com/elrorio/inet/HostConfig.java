package com.elrorio.inet;

import com.elrorio.Preconditions;

public class HostConfig {
    private String host;
    private int port;
    private String username;
    private String password;
    private static final String[] strings;

    static {
        String[] encodedValues = new String[4];
        encodedValues[0] = decodeString(toXorBuffer(""));
        encodedValues[1] = decodeString(toXorBuffer(""));
        encodedValues[2] = decodeString(toXorBuffer(""));
        encodedValues[3] = decodeString(toXorBuffer(""));
        strings = encodedValues;
    }

    public HostConfig(String host, int port, String username, String password) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        this.username = username != null ? username : "";
        this.password = password != null ? password : "";
    }

    public HostConfig() {
        this("", 0, "", "");
    }

    public HostConfig(HostConfig other) {
        this(other.host, other.port, other.username, other.password);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Preconditions.checkNotNull((Object) host);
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
        this.username = username != null ? username : "";
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password != null ? password : "";
    }

    @Override
    public String toString() {
        return strings[2] + this.host + '\'' + strings[0] + this.port + strings[3] + this.username + '\'' + strings[1] + '}';
    }

    private static char[] toXorBuffer(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 29);
        }
        return charArray;
    }

    private static String decodeString(char[] cArr) {
        int len = cArr.length;
        char[] buf = cArr;
        int i = 0;
        while (len > i) {
            char c = buf[i];
            int xorByte;
            switch (i % 5) {
                case 0:
                    xorByte = 52;
                    break;
                case 1:
                    xorByte = 96;
                    break;
                case 2:
                    xorByte = 9;
                    break;
                case 3:
                    xorByte = 66;
                    break;
                default:
                    xorByte = 29;
                    break;
            }
            buf[i] = (char) (c ^ xorByte);
            i++;
            len = len;
        }
        return new String(buf).intern();
    }
}
