package com.elrorio.inet.filetransfer;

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

    private static final String[] toStringLabels = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
    };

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
        int result = localAddress.hashCode();
        result = 31 * result + localPort;
        result = 31 * result + remoteAddress.hashCode();
        result = 31 * result + remotePort;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(toStringLabels[0]).append(type).append('\'');
        sb.append(toStringLabels[6]).append(creationTime);
        sb.append(toStringLabels[4]).append(upTimeMillis);
        sb.append(toStringLabels[8]).append(localAddress).append('\'');
        sb.append(toStringLabels[2]).append(localPort);
        sb.append(toStringLabels[1]).append(remoteAddress).append('\'');
        sb.append(toStringLabels[3]).append(remotePort);
        sb.append(toStringLabels[5]).append(username).append('\'');
        sb.append(toStringLabels[7]).append(path).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] toXorChars(String maskedString) {
        char[] result = maskedString.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\u0006';
        }
        return result;
    }

    private static String decodeXor(char[] s) {
        int len = s.length;
        for (int idx = 0; idx < len; idx++) {
            int maskIdx = idx % 5;
            int mask = 0;
            switch (maskIdx) {
                case 0:
                    mask = 0x75;
                    break;
                case 1:
                    mask = 0x1c;
                    break;
                case 2:
                    mask = 0x63;
                    break;
                case 3:
                    mask = 0x64;
                    break;
                default:
                    mask = 0x06;
                    break;
            }
            s[idx] ^= mask;
        }
        return new String(s).intern();
    }

}
