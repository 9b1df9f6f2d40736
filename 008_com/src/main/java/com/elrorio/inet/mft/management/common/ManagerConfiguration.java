package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.net.NetTools;

@SuppressObfuscation
public class ManagerConfiguration {

    // attributes
    private String host;
    private int port;
    private long connectionTimeout;
    private String username;
    private String password;

    // encoded string constants
    private static final String[] messages;

    static {
        int cntr = 0;
        String[] tmp = new String[8];
        tmp[cntr++] = // 0
                decodeString(toXorChars(""));
        tmp[cntr++] = // 1
                decodeString(toXorChars(""));
        tmp[cntr++] = // 2
                decodeString(toXorChars(""));
        tmp[cntr++] = // 3
                decodeString(toXorChars(""));
        tmp[cntr++] = // 4
                decodeString(toXorChars(""));
        tmp[cntr++] = // 5
                decodeString(toXorChars(""));
        tmp[cntr++] = // 6
                decodeString(toXorChars(""));
        tmp[cntr++] = // 7
                decodeString(toXorChars(""));
        messages = tmp;
    }

    public ManagerConfiguration(String host, int port, long connectionTimeout, String username, String password) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeout, 0L, messages[6]);
        this.connectionTimeout = connectionTimeout;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(password);
        this.password = password;
    }

    public ManagerConfiguration() {
        this(messages[0], 10880, 0L, "", "");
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

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, messages[7]);
        this.connectionTimeout = connectionTimeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public boolean isSameBinding(ManagerConfiguration that) {
        return NetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
    }

    @Override
    public String toString() {
        return messages[2] +
                host + '\'' +
                messages[4] +
                port + messages[1] +
                connectionTimeout + messages[3] +
                username + '\'' +
                messages[5] + '}';
    }

    private static char[] toXorChars(String obfuscated) {
        char[] raw = obfuscated.toCharArray();
        if (raw.length < 2)
            raw[0] = (char) (raw[0] ^ 99);
        return raw;
    }

    private static String decodeString(char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            int num;
            switch (i % 5) {
                case 0:
                    num = 54;
                    break;
                case 1:
                    num = 39;
                    break;
                case 2:
                    num = 120;
                    break;
                case 3:
                    num = 35;
                    break;
                default:
                    num = 99;
            }
            char c = data[i];
            data[i] = (char) (c ^ num);
        }
        return new String(data).intern();
    }
}
