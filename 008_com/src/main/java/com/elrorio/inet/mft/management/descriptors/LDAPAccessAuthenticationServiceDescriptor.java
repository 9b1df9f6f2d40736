package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.managedtransfer.LdapFailoverServerParameters;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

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
    private static final String[] STRINGS = {xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")), xorDecrypt(xorToChars(""))};

    public LDAPAccessAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDNPattern, String accountTemplate, boolean useSsl, boolean emptyPasswordAllowed, LdapFailoverServerParameters[] ldapFailoverServerParameters) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, STRINGS[0]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        Assert.notNull(userDNPattern);
        this.userDNPattern = userDNPattern;
        this.accountTemplate = accountTemplate;
        this.useSsl = useSsl;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Assert.notNull(ldapFailoverServerParameters);
        failoverServers = ldapFailoverServerParameters;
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
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, STRINGS[1]);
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

    public void setFailoverServers(LdapFailoverServerParameters[] ldapFailoverServerParameters) {
        Assert.notNull(ldapFailoverServerParameters);
        failoverServers = ldapFailoverServerParameters;
    }

    @Override
    public String toString() {
        return STRINGS[6] + host + '\'' +
                STRINGS[2] + port +
                STRINGS[9] + connectionTimeoutMillis +
                STRINGS[5] + userDNPattern + '\'' +
                STRINGS[8] + accountTemplate + '\'' +
                STRINGS[3] + useSsl +
                STRINGS[4] + emptyPasswordAllowed +
                STRINGS[7] + ArrayTools.toString(failoverServers) +
                '}';
    }

    private static char[] xorToChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x25);
        return chars;
    }

    private static String xorDecrypt(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;

                case 1:
                    key = 27;
                    break;

                case 2:
                    key = 73;
                    break;

                case 3:
                    key = 89;
                    break;

                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
