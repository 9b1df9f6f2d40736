package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Arrays;

public class LDAPAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    public static final int DEFAULT_PORT = 389;
    public static final long DEFAULT_TIMEOUT = 60000; // milliseconds

    private String                       host;
    private int                          port;
    private long                         connectionTimeoutMillis;
    private String                       userDN;
    private String                       searchUserDN;
    private String                       password;
    private String                       baseDN;
    private String                       filter;
    private String                       accountTemplate;
    private String                       hasherClassName;
    private boolean                      useSsl;
    private LdapFailoverServerParameters[] failoverServers;

    public LDAPAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDN, String searchUserDN, String password, String baseDN, String filter, String accountTemplate, String hasherClassName, boolean useSsl, LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, encodedStrings[13]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        Assert.notNull(userDN);
        this.userDN = userDN;
        Assert.notNull(searchUserDN);
        this.searchUserDN = searchUserDN;
        this.password = password;
        this.baseDN = baseDN;
        this.filter = filter;
        this.accountTemplate = accountTemplate;
        this.hasherClassName = hasherClassName;
        this.useSsl = useSsl;
        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAuthenticationServiceDescriptor(LDAPAuthenticationServiceDescriptor descriptor) {
        this(descriptor.host, descriptor.port, descriptor.connectionTimeoutMillis, descriptor.userDN, descriptor.searchUserDN, descriptor.password, descriptor.baseDN, descriptor.filter, descriptor.accountTemplate, descriptor.hasherClassName, descriptor.useSsl, descriptor.failoverServers);
    }

    public LDAPAuthenticationServiceDescriptor() {
        this("", DEFAULT_PORT, DEFAULT_TIMEOUT, "", "", "", "", "", null, "", false, new LdapFailoverServerParameters[0]);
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
        Assert.greaterOrEqual(connectionTimeoutMillis, 0L, encodedStrings[12]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public String getUserDN() {
        return userDN;
    }

    public void setUserDN(String userDN) {
        Assert.notNull(userDN);
        this.userDN = userDN;
    }

    public String getSearchUserDN() {
        return searchUserDN;
    }

    public void setSearchUserDN(String searchUserDN) {
        Assert.notNull(searchUserDN);
        this.searchUserDN = searchUserDN;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        Assert.notNull(baseDN);
        this.baseDN = baseDN;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        Assert.notNull(filter);
        this.filter = filter;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getHasherClassName() {
        return hasherClassName;
    }

    public void setHasherClassName(String hasherClassName) {
        this.hasherClassName = hasherClassName;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public LdapFailoverServerParameters[] getFailoverServers() {
        return failoverServers;
    }

    public void setFailoverServers(LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public Hasher getHasher() throws Exception {
        return StringTools.isValidString(hasherClassName) ? (Hasher) (Class.forName(hasherClassName)).newInstance() : null;
    }

    @Override
    public String toString() {
        return encodedStrings[8] + host + '\'' + encodedStrings[3] + port + encodedStrings[1] + connectionTimeoutMillis + encodedStrings[11] + userDN + '\'' + encodedStrings[4] + searchUserDN + '\'' + encodedStrings[0] + encodedStrings[9] + baseDN + '\'' + encodedStrings[10] + filter + '\'' + encodedStrings[5] + accountTemplate + '\'' + encodedStrings[2] + hasherClassName + '\'' + encodedStrings[7] + useSsl + encodedStrings[6] + Arrays.toString(failoverServers) + '}';
    }
    private static char[] encodedChars(String s){
        char[] val = s.toCharArray();
        if(val.length < 2){
            val[0]^=56;
        }
        return val;
    }
    private static String decryptToString(char[] b) {
        int k = b.length;
        int count = k;
        char[] d = b;
        for (int i = 0; count > i; ++i) {
            d[i] ^= (char) ((i % 5) != 0 ? (((i % 5) != 1 ? (((i % 5) != 2 ? (((i % 5) != 3 ? 56 : 53)) : 47)) : 126)) : 30);
        }
        return new String(d).intern();
    }

    private static final String[] encodedStrings = {
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) )};
}
