package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class LDAPAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    public static final int DEFAULT_PORT = 389;
    public static final long DEFAULT_TIMEOUT = 60000L;
    private String host;
    private int port;
    private long connectionTimeoutMillis;
    private String userDNPattern;
    private String accountTemplate;
    private boolean useSsl;
    private boolean emptyPasswordAllowed;
    private LdapFailoverServerParameters[] failoverServers;
    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    public LDAPAccessAuthenticationServiceDescriptor(String host,
                                                     int port,
                                                     long connectionTimeoutMillis,
                                                     String userDNPattern,
                                                     String accountTemplate,
                                                     boolean useSsl,
                                                     boolean emptyPasswordAllowed,
                                                     LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, messages[9]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        Assert.notNull(userDNPattern);
        this.userDNPattern = userDNPattern;
        this.accountTemplate = accountTemplate;
        this.useSsl = useSsl;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAccessAuthenticationServiceDescriptor() {
        this("", DEFAULT_PORT, DEFAULT_TIMEOUT, "", null, false, false, new LdapFailoverServerParameters[0]);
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
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, messages[0]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public String getUserDNPattern() {
        return userDNPattern;
    }

    public void setUserDNPattern(String userDNPattern) {
        Assert.notNull(userDNPattern);
        this.userDNPattern = userDNPattern;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean getEmptyPasswordAllowed() {
        return emptyPasswordAllowed;
    }

    public void setEmptyPasswordAllowed(boolean emptyPasswordAllowed) {
        this.emptyPasswordAllowed = emptyPasswordAllowed;
    }

    public LdapFailoverServerParameters[] getFailoverServers() {
        return failoverServers;
    }

    public void setFailoverServers(LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    @Override
    public String toString() {
        return messages[8] + host + '\'' +
            messages[6] + port +
            messages[1] + connectionTimeoutMillis +
            messages[3] + userDNPattern + '\'' +
            messages[5] + accountTemplate + '\'' +
            messages[7] + useSsl +
            messages[2] + emptyPasswordAllowed +
            messages[4] + Arrays.toString(failoverServers) +
            '}';
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x25;
                    break;
                case 1:
                    c ^= 9;
                    break;
                case 2:
                    c ^= 0x75;
                    break;
                case 3:
                    c ^= 0x6f;
                    break;
                case 4:
                    c ^= 0x3c;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x3c;
        }
        return buffer;
    }
}
