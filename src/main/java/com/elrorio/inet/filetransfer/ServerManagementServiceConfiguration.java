package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;

@SuppressObfuscation
public class ServerManagementServiceConfiguration {

    private String host;
    private int port;
    private long connectionTimeoutMillis;
    private static final String[] labels = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    public ServerManagementServiceConfiguration(String host, int port, long connectionTimeoutMillis) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, labels[0]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public ServerManagementServiceConfiguration() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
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
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, labels[0]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public boolean isSameBinding(ServerManagementServiceConfiguration serverManagementServiceConfiguration) {
        return NetTools.sameBinding(host, port, serverManagementServiceConfiguration.host, serverManagementServiceConfiguration.port);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ServerManagementServiceConfiguration that = (ServerManagementServiceConfiguration) obj;

        if (connectionTimeoutMillis != that.connectionTimeoutMillis) return false;
        if (port != that.port) return false;
        if (!host.equals(that.host)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int res = host.hashCode();
        res = 31 * res + port;
        res = 31 * res + (int) (connectionTimeoutMillis ^ (connectionTimeoutMillis >>> 32));
        return res;
    }

    @Override
    public String toString() {
        return labels[3] + host + '\'' +
                labels[1] + port +
                labels[2] + connectionTimeoutMillis +
                '}';
    }

    private static char[] toKeyChars(String keyname) {
        char[] chars = keyname.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x71;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] ^= i % 5 == 0 ? '\027' : i % 5 == 1 ? 'n' : i % 5 == 2 ? 'u' : i % 5 == 3 ? 'z' : 113;
        return new String(chars).intern();
    }
}
