package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class LdapAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private TransportAddress address;

    private long connectionTimeoutMillis;

    private boolean sslRequired;

    private String userDnPattern;

    private boolean emptyPasswordAllowed;

    private TransportAddress[] failoverServers;

    private String roleName;

    private UsernameConversionType usernameConversionType;

    // Text used by toString() and the timeout checks
    private static final String[] labels;

    static {
        String[] decoded = new String[10];
        int count = decode(decoded, 0, "", '\u0012', 108);
        decode(decoded, count, "", '\u001d', 82);
        labels = decoded;
    }

    // Decodes the length-prefixed chunks of data into decoded from index count on; returns the next free index
    private static int decode(String[] decoded, int count, String data, int chunkLength, int seed) {
        int dataLength = data.length();
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                return count;
            }
            chunkLength = data.charAt(offset);
            offset++;
        }
    }

    public LdapAccessAuthenticationServiceConfiguration(TransportAddress address, long connectionTimeoutMillis, boolean sslRequired,
                                                        String userDnPattern, boolean emptyPasswordAllowed, TransportAddress[] failoverServers,
                                                        String roleName, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, labels[8]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.sslRequired = sslRequired;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Parameters.assertNotNull(userDnPattern);
        this.userDnPattern = userDnPattern;
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public LdapAccessAuthenticationServiceConfiguration(LdapAccessAuthenticationServiceConfiguration ldapAccessAuthenticationServiceConfiguration) {
        this(ldapAccessAuthenticationServiceConfiguration.address, ldapAccessAuthenticationServiceConfiguration.connectionTimeoutMillis, ldapAccessAuthenticationServiceConfiguration.sslRequired, ldapAccessAuthenticationServiceConfiguration.userDnPattern, ldapAccessAuthenticationServiceConfiguration.emptyPasswordAllowed, ldapAccessAuthenticationServiceConfiguration.failoverServers, ldapAccessAuthenticationServiceConfiguration.roleName, ldapAccessAuthenticationServiceConfiguration.usernameConversionType);
    }

    public LdapAccessAuthenticationServiceConfiguration() {
    }


    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Parameters.assertNotNull(address);
        this.address = address;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, labels[4]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public String getUserDnPattern() {
        return userDnPattern;
    }

    public void setUserDnPattern(String userDnPattern) {
        Parameters.assertNotNull(userDnPattern);
        this.userDnPattern = userDnPattern;
    }

    public boolean isEmptyPasswordAllowed() {
        return emptyPasswordAllowed;
    }

    public void setEmptyPasswordAllowed(boolean emptyPasswordAllowed) {
        this.emptyPasswordAllowed = emptyPasswordAllowed;
    }

    public TransportAddress[] getFailoverServers() {
        return failoverServers;
    }

    public void setFailoverServers(TransportAddress[] failoverServers) {
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    @Override
    public Configuration copy() {
        return new LdapAccessAuthenticationServiceConfiguration(this);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[6]).append(address);
        sb.append(labels[5]).append(connectionTimeoutMillis);
        sb.append(labels[9]).append(sslRequired);
        sb.append(labels[7]).append(userDnPattern).append('\'');
        sb.append(labels[2]).append(emptyPasswordAllowed);
        sb.append(labels[0]).append(Arrays.toString(failoverServers));
        sb.append(labels[3]).append(roleName).append('\'');
        sb.append(labels[1]).append(usernameConversionType).append('}');
        return sb.toString();
    }

}
