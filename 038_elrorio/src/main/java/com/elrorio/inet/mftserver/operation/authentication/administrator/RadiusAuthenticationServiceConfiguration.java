package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApiMarker
public class RadiusAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by toString()
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 16;
        int position = -1;
        int key = 9;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 26;
            position = -1;
            key = 91;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public RadiusAuthenticationServiceConfiguration(
            TransportAddress localAddress, TransportAddress serverAddress,
            long connectionTimeoutMillis, int maxRetransmitAttempts,
            String identifier, String sharedSecret, String roleName,
            UsernameConversionType usernameConversionType
    ) {
        super(roleName, usernameConversionType);

        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;

        Parameters.assertNotNull(serverAddress);
        this.serverAddress = serverAddress;

        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.maxRetransmitAttempts = maxRetransmitAttempts;

        Parameters.assertNotNull(identifier);
        this.identifier = identifier;

        Parameters.assertNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
    }

    public RadiusAuthenticationServiceConfiguration(
            RadiusAuthenticationServiceConfiguration other) {
        this(
                new TransportAddress(other.localAddress),
                new TransportAddress(other.serverAddress),
                other.connectionTimeoutMillis,
                other.maxRetransmitAttempts,
                other.identifier,
                other.sharedSecret,
                other.roleName,
                other.usernameConversionType
        );
    }

    public RadiusAuthenticationServiceConfiguration() {
        super();
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public TransportAddress getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(TransportAddress serverAddress) {
        Parameters.assertNotNull(serverAddress);
        this.serverAddress = serverAddress;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public int getMaxRetransmitAttempts() {
        return maxRetransmitAttempts;
    }

    public void setMaxRetransmitAttempts(int maxRetransmitAttempts) {
        this.maxRetransmitAttempts = maxRetransmitAttempts;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        Parameters.assertNotNull(identifier);
        this.identifier = identifier;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(String sharedSecret) {
        Parameters.assertNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
    }

    @Override
    public Configuration copy() {
        return new RadiusAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[1] + localAddress +
                STRINGS[0] + serverAddress +
                STRINGS[5] + connectionTimeoutMillis +
                STRINGS[6] + maxRetransmitAttempts +
                STRINGS[3] + identifier + '\'' +
                STRINGS[4] + roleName + '\'' +
                STRINGS[2] + usernameConversionType +
                '}';
    }
}
