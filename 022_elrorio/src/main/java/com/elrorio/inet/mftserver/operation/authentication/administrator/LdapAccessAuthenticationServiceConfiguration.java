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

    public LdapAccessAuthenticationServiceConfiguration(TransportAddress address, long connectionTimeoutMillis, boolean sslRequired, String userDnPattern, boolean emptyPasswordAllowed, TransportAddress[] failoverServers, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, strings[4]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.sslRequired = sslRequired;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Parameters.assertNotNull(userDnPattern);
        this.userDnPattern = userDnPattern;
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LdapAccessAuthenticationServiceConfiguration(LdapAccessAuthenticationServiceConfiguration source) {
        this(source.address, source.connectionTimeoutMillis, source.sslRequired, source.userDnPattern, source.emptyPasswordAllowed, source.failoverServers,
                source.roleName, source.usernameConversionType);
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
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, strings[6]);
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

    @Override
    public Configuration copy() {
        return new LdapAccessAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return strings[0] + address +
                strings[1] + connectionTimeoutMillis +
                strings[7] + sslRequired +
                strings[9] + userDnPattern + '\'' +
                strings[8] + emptyPasswordAllowed +
                strings[5] + Arrays.toString(failoverServers) +
                strings[3] + roleName + '\'' +
                strings[2] + usernameConversionType +
                '}';
    }

    private static final String[] strings;

    // Decodes the string table used by the parameter checks and toString();
    // the table is packed in two blocks, each with its own key.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '6';
        int offset = -1;
        int key = 112;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondBlock) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0017';
                offset = -1;
                key = 127;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
