package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ClassMarker
public class LdapAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private TransportAddress address;
    private long connectionTimeoutMillis;
    private boolean sslRequired;
    private String userDnPattern;
    private boolean emptyPasswordAllowed;
    private TransportAddress[] failoverServers;
    private static final String[] STRINGS;

    // Decodes the class's string table, stored in two parts with different keys.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001d';
        int position = -1;
        int key = 14;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            key = 126;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public LdapAccessAuthenticationServiceConfiguration(TransportAddress address,
                                                        long connectionTimeoutMillis,
                                                        boolean sslRequired,
                                                        String userDnPattern,
                                                        boolean emptyPasswordAllowed,
                                                        TransportAddress[] failoverServers,
                                                        String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);

        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, STRINGS[6]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.sslRequired = sslRequired;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Parameters.assertNotNull(userDnPattern);
        this.userDnPattern = userDnPattern;
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
    }

    public LdapAccessAuthenticationServiceConfiguration(LdapAccessAuthenticationServiceConfiguration other) {
        this(other.address, other.connectionTimeoutMillis, other.sslRequired, other.userDnPattern, other.emptyPasswordAllowed, other.failoverServers, other.roleName, other.usernameConversionType);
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
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, STRINGS[0]);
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
        final StringBuilder sb = new StringBuilder(STRINGS[2]);
        sb.append(address);
        sb.append(STRINGS[7]).append(connectionTimeoutMillis);
        sb.append(STRINGS[9]).append(sslRequired);
        sb.append(STRINGS[8]).append(userDnPattern).append('\'');
        sb.append(STRINGS[1]).append(emptyPasswordAllowed);
        sb.append(STRINGS[3]).append(Arrays.toString(failoverServers));
        sb.append(STRINGS[5]).append(roleName).append('\'');
        sb.append(STRINGS[4]).append(usernameConversionType);
        sb.append('}');
        return sb.toString();
    }
}
