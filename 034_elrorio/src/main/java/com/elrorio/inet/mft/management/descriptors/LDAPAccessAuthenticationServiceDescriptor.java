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

    private static final String[] strings = new String[]{
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
    };

    public LDAPAccessAuthenticationServiceDescriptor(String host, int port, String userDNPattern,
                                                     String accountTemplate, boolean useSsl,
                                                     boolean emptyPasswordAllowed) {
        setHost(host);
        setPort(port);
        setUserDNPattern(userDNPattern);
        setAccountTemplate(accountTemplate);
        setUseSsl(useSsl);
        setEmptyPasswordAllowed(emptyPasswordAllowed);
    }

    public LDAPAccessAuthenticationServiceDescriptor() {
        super();
    }

    public String getHost() {
        return host != null ? host : "";
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, strings[1]);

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

    /**
     * Does nothing.
     */
    public void setAccountsDirectory(String accountsDirectory) {
    }

    @Override
    public String toString() {
        return strings[0];
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
