package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class LDAPAccessAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;
    private String userDNPattern;
    private String accountTemplate;
    private boolean useSsl;
    private boolean emptyPasswordAllowed;
    private LdapFailoverServerParameters[] failoverServers;

    private static final String[] encodedStrings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    public LDAPAccessAuthenticationServiceDescriptor(String host, int port, String userDNPattern, String accountTemplate, boolean useSsl, boolean emptyPasswordAllowed, LdapFailoverServerParameters[] failoverServers) {
        Assert.notNull(host);
        this.host = host;

        Assert.isValidPort(port);
        this.port = port;

        Assert.notNull(userDNPattern);
        this.userDNPattern = userDNPattern;

        this.accountTemplate = accountTemplate;

        this.useSsl = useSsl;

        this.emptyPasswordAllowed = emptyPasswordAllowed;

        Assert.notNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAccessAuthenticationServiceDescriptor() {
        this("", DEFAULT_PORT, "", null, false, false, new LdapFailoverServerParameters[0]);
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
        return encodedStrings[0] + host + '\'' +
                encodedStrings[6] + port +
                encodedStrings[5] + userDNPattern + '\'' +
                encodedStrings[2] + accountTemplate + '\'' +
                encodedStrings[3] + useSsl +
                encodedStrings[1] + emptyPasswordAllowed +
                encodedStrings[4] + Arrays.toString(failoverServers) +
                '}';
    }

    // Single-character strings get an extra xor before the main decoding pass.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Restores an obfuscated string constant with a repeating five-value xor key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
