package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Arrays;

public class LDAPAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;
    private String userDN;
    private String searchUserDN;
    private String password;
    private String baseDN;
    private String filter;
    private String accountTemplate;
    private String hasherClassName;
    private boolean useSsl;
    private LdapFailoverServerParameters[] failoverServers;

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public LDAPAuthenticationServiceDescriptor(String host, int port, String userDN, String searchUserDN, String password,
                                               String baseDN, String filter, String accountTemplate, String hasherClassName,
                                               boolean useSsl, LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(host);
        this.host = host;

        Assert.isValidPort(port);
        this.port = port;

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
        this(descriptor.host, descriptor.port, descriptor.userDN, descriptor.searchUserDN, descriptor.password,
                descriptor.baseDN, descriptor.filter, descriptor.accountTemplate, descriptor.hasherClassName,
                descriptor.useSsl, descriptor.failoverServers);
    }

    public LDAPAuthenticationServiceDescriptor() {
        this("", DEFAULT_PORT, "", "", "", "", "", null, "", false, new LdapFailoverServerParameters[0]);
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
        return StringTools.isValidString(hasherClassName) ? (Hasher) Class.forName(hasherClassName).newInstance()
                : null;
    }

    @Override
    public String toString() {
        return strings[8] + host + '\'' +
                strings[0] + port +
                strings[6] + userDN + '\'' +
                strings[9] + searchUserDN + '\'' +
                strings[2] + strings[10] + baseDN + '\'' +
                strings[3] + filter + '\'' +
                strings[5] + accountTemplate + '\'' +
                strings[4] + hasherClassName + '\'' +
                strings[1] + useSsl +
                strings[7] + Arrays.toString(failoverServers) +
                '}';
    }

    // Flips the single character of a one-char encoded string.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7a);
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-byte repeating XOR key.
    private static String decodeString(char[] chars) {
        char[] decodeString = chars;
        for (int i = 0, length = decodeString.length; i < length; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 122;
            }

            decodeString[i] = (char) (decodeString[i] ^ mask);
        }

        return new String(decodeString).intern();
    }
}
