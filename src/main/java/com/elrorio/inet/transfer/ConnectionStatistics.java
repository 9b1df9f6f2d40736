package com.elrorio.inet.transfer;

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

    private static final String[] labels = new String[]{
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
    };

    public ConnectionStatistics(String type, long creationTime, long upTimeMillis, String localAddress,
                                int localPort, String remoteAddress, int remotePort, String username, String path) {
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

    public ConnectionStatistics() {}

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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionStatistics that = (ConnectionStatistics) o;

        if (localPort != that.localPort) return false;
        if (remotePort != that.remotePort) return false;
        if (!localAddress.equals(that.localAddress)) return false;
        return remoteAddress.equals(that.remoteAddress);
    }

    @Override
    public int hashCode() {
        int result = localAddress.hashCode();
        result = 31 * result + localPort;
        result = 31 * result + remoteAddress.hashCode();
        result = 31 * result + remotePort;
        return result;
    }

    @Override
    public String toString() {
        return  labels[1] + type + '\'' +
                labels[2] + creationTime +
                labels[4] + upTimeMillis +
                labels[7] + localAddress + '\'' +
                labels[8] + localPort +
                labels[0] + remoteAddress + '\'' +
                labels[6] + remotePort +
                labels[5] + username + '\'' +
                labels[3] + path + '\'' +
                '}';
    }

    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0e;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, d = chars.length; i < d; i++) {
            int key = 0;
            switch (i % 5) {
                case 0: key = 0x61; break;
                case 1: key = 0x51; break;
                case 2: key = 0x61; break;
                case 3: key = 0x12; break;
                case 4: key = 0x0e; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
