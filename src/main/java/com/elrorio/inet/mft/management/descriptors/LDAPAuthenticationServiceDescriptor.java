package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.filetransfer.LdapFailoverServerParameters;
import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.util.Arrays;

public class LDAPAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    public static final int DEFAULT_PORT = 389;
    public static final long DEFAULT_TIMEOUT = 60000;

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

    public LDAPAuthenticationServiceDescriptor(String host, int port, long connectionTimeoutMillis, String userDN,
                                               String searchUserDN, String password, String baseDN, String filter, String
            accountTemplate, UsernameConversionType usernameConversionType, String hasherClassName, boolean useSsl, boolean
            emptyPasswordAllowed, LdapFailoverServerParameters[] failoverServers) {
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
        this(other.host, other.port, other.connectionTimeoutMillis, other.userDN, other.searchUserDN, other.password,
                other.baseDN, other.filter, other.accountTemplate, other.usernameConversionType, other.hasherClassName,
                other.useSsl, other.emptyPasswordAllowed, other.failoverServers);
    }

    public LDAPAuthenticationServiceDescriptor() {
        this("", DEFAULT_PORT, DEFAULT_TIMEOUT, "", "", "", "", "", null, UsernameConversionType.NONE, "",
                false, false, new LdapFailoverServerParameters[] {});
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
            return Strings.hasText(hasherClassName) ? (Hasher) Class.forName(hasherClassName).newInstance() : null;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public Configuration copy() {
        return new LDAPAuthenticationServiceDescriptor(this);
    }

    private static final String[] labels = new String[13];

    @Override
    public String toString() {
        return labels[9] + host + '\'' + labels[1] + port + labels[5] + connectionTimeoutMillis +
                labels[7] + userDN + '\'' + labels[4] + searchUserDN + '\'' + labels[0] + baseDN +
                '\'' + labels[2] + filter + '\'' + labels[12] + accountTemplate + '\'' + labels[8] +
                usernameConversionType + labels[11] + hasherClassName + '\'' + labels[3] + useSsl +
                labels[10] + emptyPasswordAllowed + labels[6] + Arrays.toString(failoverServers) + '}';
    }

    // Decodes the packed label strings, chunk by chunk, from two encoded sources.
    static {
        int i = 0;
        String text = "";
        int length = "".length();
        int chunkLength = 28;
        int position = -1;
        int key = 48;
        boolean secondSource = false;
        while (true) {
            position++;
            String chunk = text.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[i++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = text.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            text = "";
            length = "".length();
            chunkLength = 19;
            position = -1;
            key = 38;
            secondSource = true;
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
