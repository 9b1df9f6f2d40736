package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;

@SuppressObfuscation
public class ServerManagementServiceConfiguration {
    private String host;
    private int port;
    private long connectionTimeoutMillis;

    private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public ServerManagementServiceConfiguration(String host, int port, long connectionTimeoutMillis) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, messages[0]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public ServerManagementServiceConfiguration() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String address) {
        Assert.notNull(address);
        this.host = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, messages[0]);

        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public boolean isSameBinding(ServerManagementServiceConfiguration c) {
        return NetTools.sameBinding(host, port, c.host, c.port);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ServerManagementServiceConfiguration that = (ServerManagementServiceConfiguration) o;

        if (connectionTimeoutMillis != that.connectionTimeoutMillis) {
            return false;
        }
        if (port != that.port) {
            return false;
        }
        if (!host.equals(that.host)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        result = 31 * result + (int) (connectionTimeoutMillis ^ (connectionTimeoutMillis >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return messages[3] + host + '\'' +
                messages[1] + port +
                messages[2] + connectionTimeoutMillis +
                '}';
    }

    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x66;
        }
        return c;
    }

    private static String xorDecode(final char[] c) {
        final char[] cc = c;
        for (int i = 0, c1 = cc.length; i < c1; ++i) {
            cc[i] ^= (i % 5) == 0 ? 0xa : (i % 5) == 1 ? 0x6e : (i % 5) == 2 ? 0x23 : (i % 5) == 3 ? 0x2a : 0x66;
        }
        return new String(cc).intern();
    }
}
