/*
 * Describes an LDAP-based authentication service by host, port, user DN pattern, account template
 * and two flags for SSL and empty passwords. Setters check that the host is a valid string, that
 * the port lies between 1 and 65535, and that the pattern is non-null. Getters return an empty
 * string for an unset host or pattern and 389 for an unset port.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class LDAPAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;
    private String userDNPattern;
    private String accountTemplate;
    private boolean useSsl;
    private boolean emptyPasswordAllowed;

    /**
     * All values go through the setters, so an invalid host, an out-of-range port or a null
     * pattern is rejected at construction.
     */
    public LDAPAccessAuthenticationServiceDescriptor(String host, int port, String userDNPattern, String accountTemplate, boolean useSsl, boolean emptyPasswordAllowed) {
        setHost(host);
        setPort(port);
        setUserDNPattern(userDNPattern);
        setAccountTemplate(accountTemplate);
        setUseSsl(useSsl);
        setEmptyPasswordAllowed(emptyPasswordAllowed);
    }

    public LDAPAccessAuthenticationServiceDescriptor() {
    }

    public String getHost() {
        return host != null ? host : "";
    }

    public void setHost(String host) {
        Assert.isValidString(host);

        this.host = host;
    }

    public int getPort() {
        // The port is 0 only when never set, because setPort rejects anything outside 1 to 65535.
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, "bad value");

        this.port = port;
    }

    public String getUserDNPattern() {
        return userDNPattern != null ? userDNPattern : "";
    }

    public void setUserDNPattern(String userDNPattern) {
        Assert.notNull(userDNPattern);

        this.userDNPattern = userDNPattern;
    }

    public String getAccountTemplate() {
        // No default here: an unset template is returned as null, unlike the other text values.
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

    public String toString() {
        return "LDAP Access Authentication";
    }

    public void setAccountsDirectory(String directory) {
    }
}
