/*
 * Describes an LDAP lookup service: server host and port, bind DN and password, a base DN and
 * filter for searches, an account template, a hasher class name and an SSL flag. The full
 * constructor applies each setter's checks, while the copy constructor copies raw fields. Getters
 * return an empty string for any unset text value except the account template, and 389 for an
 * unset port.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class LDAPAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;
    private String userDN;
    private String password;
    private String baseDN;
    private String filter;
    private String accountTemplate;
    private String hasherClassName;
    private boolean useSsl;

    /**
     * Every argument goes through its setter, so a null userDN, password, baseDN, filter or hasher
     * class name, an invalid host, or a port outside 1 to 65535 is rejected here.
     */
    public LDAPAuthenticationServiceDescriptor(String host, int port, String userDN, String password, String baseDN, String filter, String accountTemplate, String hasherClassName, boolean useSsl) {
        setHost(host);
        setPort(port);
        setUserDN(userDN);
        setPassword(password);
        setBaseDN(baseDN);
        setFilter(filter);
        setAccountTemplate(accountTemplate);
        setHasherClassName(hasherClassName);
        setUseSsl(useSsl);
    }

    /**
     * Assigns fields directly rather than through the setters, so values the source never set are
     * copied as null or 0 without running any check. The copy's getters then apply the same
     * defaults as the source's would.
     */
    public LDAPAuthenticationServiceDescriptor(LDAPAuthenticationServiceDescriptor descriptor) {
        this.host = descriptor.host;
        this.port = descriptor.port;
        this.userDN = descriptor.userDN;
        this.password = descriptor.password;
        this.baseDN = descriptor.baseDN;
        this.filter = descriptor.filter;
        this.accountTemplate = descriptor.accountTemplate;
        this.hasherClassName = descriptor.hasherClassName;
        this.useSsl = descriptor.useSsl;
    }

    public LDAPAuthenticationServiceDescriptor() {
    }

    public String getHost() {
        return host != null ? host : "";
    }

    public void setHost(String host) {
        Assert.isValidString(host);

        this.host = host;
    }

    public int getPort() {
        // Port 0 marks an unset value and is reported as the default 389.
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, "bad value");

        this.port = port;
    }

    public String getUserDN() {
        return userDN != null ? userDN : "";
    }

    public void setUserDN(String userDN) {
        Assert.notNull(userDN);

        this.userDN = userDN;
    }

    public String getPassword() {
        return password != null ? password : "";
    }

    public void setPassword(String password) {
        Assert.notNull(password);

        this.password = password;
    }

    public String getBaseDN() {
        return baseDN != null ? baseDN : "";
    }

    public void setBaseDN(String baseDN) {
        Assert.notNull(baseDN);

        this.baseDN = baseDN;
    }

    public String getFilter() {
        return filter != null ? filter : "";
    }

    public void setFilter(String filter) {
        Assert.notNull(filter);

        this.filter = filter;
    }

    public String getAccountTemplate() {
        // Returned as stored, so it may be null.
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getHasherClassName() {
        return hasherClassName != null ? hasherClassName : "";
    }

    public void setHasherClassName(String hasherClassName) {
        Assert.notNull(hasherClassName);

        this.hasherClassName = hasherClassName;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public String toString() {
        return "LDAP Authentication";
    }

    public void setAccountsDirectory(String directory) {
    }
}
