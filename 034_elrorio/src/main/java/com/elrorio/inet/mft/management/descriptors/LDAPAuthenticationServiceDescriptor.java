package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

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

    private static final String string = decodeString(toXorCharArray(""));

    public LDAPAuthenticationServiceDescriptor(final String host, final int port, final String userDN,
                                               final String searchUserDN, final String password,
                                               final String baseDN, final String filter,
                                               final String accountTemplate,
                                               final String hasherClassName, final boolean useSsl) {
        setHost(host);
        setPort(port);
        setUserDN(userDN);
        setSearchUserDN(searchUserDN);
        setPassword(password);
        setBaseDN(baseDN);
        setFilter(filter);
        setAccountTemplate(accountTemplate);
        setHasherClassName(hasherClassName);
        setUseSsl(useSsl);
    }

    public LDAPAuthenticationServiceDescriptor(final LDAPAuthenticationServiceDescriptor descriptor) {
        this(descriptor.host, descriptor.port, descriptor.userDN, descriptor.searchUserDN, descriptor.password,
                descriptor.baseDN, descriptor.filter, descriptor.accountTemplate, descriptor.hasherClassName,
                descriptor.useSsl);
    }

    public LDAPAuthenticationServiceDescriptor() {
        super();
    }

    public String getHost() {
        return host != null ? host : "";
    }

    public void setHost(final String host) {
        Assert.isValidString(host);

        this.host = host;
    }

    public int getPort() {
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(final int port) {
        Assert.isValidPort(port);

        this.port = port;
    }

    public String getUserDN() {
        return userDN != null ? userDN : "";
    }

    public void setUserDN(final String userDN) {
        Assert.notNull(userDN);

        this.userDN = userDN;
    }

    public String getSearchUserDN() {
        return searchUserDN != null ? searchUserDN : userDN;
    }

    public void setSearchUserDN(final String searchUserDN) {
        Assert.notNull(searchUserDN);

        this.searchUserDN = searchUserDN;
    }

    public String getPassword() {
        return password != null ? password : "";
    }

    public void setPassword(final String password) {
        Assert.notNull(password);

        this.password = password;
    }

    public String getBaseDN() {
        return baseDN != null ? baseDN : "";
    }

    public void setBaseDN(final String baseDN) {
        Assert.notNull(baseDN);

        this.baseDN = baseDN;
    }

    public String getFilter() {
        return filter != null ? filter : "";
    }

    public void setFilter(final String filter) {
        Assert.notNull(filter);

        this.filter = filter;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(final String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getHasherClassName() {
        return hasherClassName != null ? hasherClassName : "";
    }

    public void setHasherClassName(final String hasherClassName) {
        this.hasherClassName = hasherClassName;
    }

    public Hasher getHasher() throws Exception {
        if (StringTools.isValidString(hasherClassName)) {
            Class hasherClass;
            hasherClass = Class.forName(hasherClassName);

            return (Hasher) hasherClass.newInstance();
        }
        return null;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    /**
     * Does nothing.
     */
    public void setAccountsDirectory(String accountsDirectory) {
    }

    @Override
    public String toString() {
        return string;
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
