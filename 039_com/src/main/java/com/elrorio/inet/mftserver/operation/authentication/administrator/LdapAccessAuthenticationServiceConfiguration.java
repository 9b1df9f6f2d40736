package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@SourceMarker
public class LdapAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private static final String[] messages;

    private TransportAddress address;
    private long connectionTimeoutMillis;
    private boolean sslRequired;
    private String userDnPattern;
    private boolean emptyPasswordAllowed;
    private TransportAddress[] failoverServers;

    public LdapAccessAuthenticationServiceConfiguration(TransportAddress address,
                                                        long connectionTimeoutMillis,
                                                        boolean sslRequired,
                                                        String userDnPattern,
                                                        boolean emptyPasswordAllowed,
                                                        TransportAddress[] failoverServers,
                                                        String roleName,
                                                        UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);

        Parameters.assertNotNull(address);

        this.address = address;
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0l, messages[9]);

        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.sslRequired = sslRequired;
        this.emptyPasswordAllowed = emptyPasswordAllowed;

        Parameters.assertNotNull(userDnPattern);

        this.userDnPattern = userDnPattern;

        Parameters.assertNotNull(failoverServers);

        this.failoverServers = failoverServers;
    }

    public LdapAccessAuthenticationServiceConfiguration(LdapAccessAuthenticationServiceConfiguration other) {
        this(other.address, other.connectionTimeoutMillis, other.sslRequired, other.userDnPattern, other.emptyPasswordAllowed,
                other.failoverServers, other.roleName, other.usernameConversionType);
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
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0l, messages[8]);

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

    public void setUserDnPattern(String userPatternDn) {
        Parameters.assertNotNull(userPatternDn);

        this.userDnPattern = userPatternDn;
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

        return new StringBuilder()
                .append(messages[6]).append(address)
                .append(messages[5]).append(connectionTimeoutMillis)
                .append(messages[4]).append(sslRequired)
                .append(messages[1]).append(userDnPattern).append('\'')
                .append(messages[7]).append(emptyPasswordAllowed)
                .append(messages[0]).append(Arrays.toString(failoverServers))
                .append(messages[3]).append(roleName).append('\'')
                .append(messages[2]).append(usernameConversionType).append('}')
                .toString();
    }

    // Decodes the message table from two encoded, length-prefixed chunk sequences.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 15;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int codeSchema;
                switch (index % 7) {
                    case 0:
                        codeSchema = 2;
                        break;
                    case 1:
                        codeSchema = 125;
                        break;
                    case 2:
                        codeSchema = 66;
                        break;
                    case 3:
                        codeSchema = 108;
                        break;
                    case 4:
                        codeSchema = 26;
                        break;
                    case 5:
                        codeSchema = 22;
                        break;
                    default:
                        codeSchema = 48;
                }
                chars[index] = (char) (chars[index] ^ (key ^ codeSchema));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001d';
            position = -1;
            key = 7;
            secondPart = true;
        }
        messages = decoded;
    }
}
