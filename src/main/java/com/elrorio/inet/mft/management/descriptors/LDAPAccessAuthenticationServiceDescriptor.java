package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class LDAPAccessAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {
    public static final int DEFAULT_PORT = 389;
    public static final long DEFAULT_TIMEOUT = 60000L;
    private String host;
    private int port;
    private long connectionTimeoutMillis;
    private String userDNPattern;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private boolean useSsl;
    private boolean emptyPasswordAllowed;
    private LdapFailoverServerParameters[] failoverServers;
    // Encoded text fragments used by toString()
    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 7;
        int key = 78;
        boolean lastPart = false;
        int[] masks = {84, 86, 126, 67, 12, 80, 108};
        int offset = -1;
        // Each chunk is XOR-decoded; the character after a chunk gives the next chunk's length
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 17;
            key = 115;
            offset = -1;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public LDAPAccessAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDNPattern, String accountTemplate, UsernameConversionType usernameConversionType, boolean useSsl, boolean emptyPasswordAllowed, LdapFailoverServerParameters[] failoverServers) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        Parameters.assertNotNull(userDNPattern);
        this.userDNPattern = userDNPattern;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.useSsl = useSsl;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAccessAuthenticationServiceDescriptor(LDAPAccessAuthenticationServiceDescriptor other) {
        this(other.host, other.port, other.connectionTimeoutMillis, other.userDNPattern, other.accountTemplate, other.usernameConversionType, other.useSsl, other.emptyPasswordAllowed, other.failoverServers.clone());
    }

    public LDAPAccessAuthenticationServiceDescriptor() {
        this("", 389, 60000L, "", null, UsernameConversionType.NONE, false, false, new LdapFailoverServerParameters[0]);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public String getUserDNPattern() {
        return userDNPattern;
    }

    public void setUserDNPattern(String userDNPattern) {
        Parameters.assertNotNull(userDNPattern);
        this.userDNPattern = userDNPattern;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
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
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    @Override
    public Configuration copy() {
        return new LDAPAccessAuthenticationServiceDescriptor(this);
    }

    @Override
    public String toString() {
        String[] strings = STRINGS;
        return new StringBuilder().append(strings[6]).append(host).append('\'').append(strings[0]).append(port).append(strings[1]).append(connectionTimeoutMillis).append(strings[7]).append(userDNPattern).append('\'').append(strings[2]).append(accountTemplate).append('\'').append(strings[3]).append(usernameConversionType).append(strings[8]).append(useSsl).append(strings[4]).append(emptyPasswordAllowed).append(strings[5]).append(Arrays.toString(failoverServers)).append('}').toString();
    }
}
