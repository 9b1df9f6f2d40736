package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.util.Arrays;

public class LDAPAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {
    public static final int DEFAULT_PORT = 389;
    public static final long DEFAULT_TIMEOUT = 60000L;
    private String host;
    private int port;
    private long connectionTimeoutMillis;
    private String userDN;
    private String searchUserDN;
    private String password;
    private String baseDN;
    private String filter;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private String hasherClassName;
    private boolean useSsl;
    private boolean emptyPasswordAllowed;
    private LdapFailoverServerParameters[] failoverServers;
    // Encoded text fragments used by toString()
    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 9;
        int key = 89;
        boolean lastPart = false;
        int[] masks = {76, 73, 86, 61, 51, 7, 11};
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
            chunkLength = 19;
            key = 58;
            offset = -1;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public LDAPAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDN, String searchUserDN, String password, String baseDN, String filter, String accountTemplate, UsernameConversionType usernameConversionType, String hasherClassName, boolean useSsl, boolean emptyPasswordAllowed, LdapFailoverServerParameters[] failoverServers) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        Parameters.assertNotNull(userDN);
        this.userDN = userDN;
        Parameters.assertNotNull(searchUserDN);
        this.searchUserDN = searchUserDN;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(baseDN);
        this.baseDN = baseDN;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        this.hasherClassName = hasherClassName;
        this.useSsl = useSsl;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LDAPAuthenticationServiceDescriptor(LDAPAuthenticationServiceDescriptor other) {
        this(other.host, other.port, other.connectionTimeoutMillis, other.userDN, other.searchUserDN, other.password, other.baseDN, other.filter, other.accountTemplate, other.usernameConversionType, other.hasherClassName, other.useSsl, other.emptyPasswordAllowed, other.failoverServers);
    }

    public LDAPAuthenticationServiceDescriptor() {
        this("", 389, 60000L, "", "", "", "", "", null, UsernameConversionType.NONE, "", false, false, new LdapFailoverServerParameters[0]);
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

    public String getUserDN() {
        return userDN;
    }

    public void setUserDN(String userDN) {
        Parameters.assertNotNull(userDN);
        this.userDN = userDN;
    }

    public String getSearchUserDN() {
        return searchUserDN;
    }

    public void setSearchUserDN(String searchUserDN) {
        Parameters.assertNotNull(searchUserDN);
        this.searchUserDN = searchUserDN;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    public String getBaseDN() {
        return baseDN;
    }

    public void setBaseDN(String baseDN) {
        Parameters.assertNotNull(baseDN);
        this.baseDN = baseDN;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        Parameters.assertNotNull(filter);
        this.filter = filter;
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

    public Hasher hasher() throws Exception {
        try {
            return StringUtils.isNotBlank(hasherClassName) ?
                    (Hasher) Class.forName(hasherClassName).newInstance() : null;
        } catch (Exception x) {
            throw passThrough(x);
        }
    }

    @Override
    public Configuration copy() {
        return new LDAPAuthenticationServiceDescriptor(this);
    }

    @Override
    public String toString() {
        String[] strings = STRINGS;
        return new StringBuilder().append(strings[4]).append(host).append('\'').append(strings[1]).append(port).append(strings[10]).append(connectionTimeoutMillis).append(strings[9]).append(userDN).append('\'').append(strings[2]).append(searchUserDN).append('\'').append(strings[3]).append(baseDN).append('\'').append(strings[6]).append(filter).append('\'').append(strings[8]).append(accountTemplate).append('\'').append(strings[5]).append(usernameConversionType).append(strings[11]).append(hasherClassName).append('\'').append(strings[0]).append(useSsl).append(strings[12]).append(emptyPasswordAllowed).append(strings[7]).append(Arrays.toString(failoverServers)).append('}').toString();
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
