package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ConnectionStatistics {

    private String type;
    private long creationTime;
    private long upTimeMillis;
    private String localAddress;
    private int localPort;
    private String remoteAddress;
    private int remotePort;
    private String username;
    private String path;

    public ConnectionStatistics(String type, long creationTime, long upTimeMillis, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String path) {
        Assert.notNull(type);
        this.type = type;
        this.creationTime = creationTime;
        this.upTimeMillis = upTimeMillis;
        Assert.notNull(localAddress);
        this.localAddress = localAddress;
        this.localPort = localPort;
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(path);
        this.path = path;
    }

    public ConnectionStatistics() {
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        Assert.notNull(type);
        this.type = type;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getUpTimeMillis() {
        return upTimeMillis;
    }

    public void setUpTimeMillis(long upTimeMillis) {
        this.upTimeMillis = upTimeMillis;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        Assert.notNull(localAddress);
        this.localAddress = localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ConnectionStatistics that = (ConnectionStatistics) o;
        if (localPort != that.localPort) {
            return false;
        }
        if (remotePort != that.remotePort) {
            return false;
        }
        if (!localAddress.equals(that.localAddress)) {
            return false;
        }
        if (!remoteAddress.equals(that.remoteAddress)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 31 * (localAddress.hashCode() * 31 + localPort) * 31 + remoteAddress.hashCode() * 31 + remotePort;
    }

    @Override
    public String toString() {
        return strings[1] + type + '\'' +
               strings[4] + creationTime +
               strings[6] + upTimeMillis +
               strings[3] + localAddress + '\'' +
               strings[0] + localPort +
               strings[7] + remoteAddress + '\'' +
               strings[2] + remotePort +
               strings[5] + username + '\'' +
               strings[8] + path + '\'' +
               '}';
    }

    private static final String[] strings = new String[]{decodeString(prepareChars("")), decodeString(
            prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(
            "")), decodeString(prepareChars("")), decodeString(prepareChars(
            "")), decodeString(prepareChars("")), decodeString(prepareChars(
            "")), decodeString(prepareChars(""))
    };

    // single-character strings get an extra XOR before decoding
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ')';
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        int i = 0;
        for (; length > i; i++) {
            decoded[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? ')' : '\f' : 'k' : '\u0018' : '\u001b';
        }
        return new String(decoded).intern();
    }
}
