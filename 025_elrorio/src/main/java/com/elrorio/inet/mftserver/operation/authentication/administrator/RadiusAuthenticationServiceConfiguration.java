package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class RadiusAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {
    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;

    public RadiusAuthenticationServiceConfiguration() {

    }

    public RadiusAuthenticationServiceConfiguration(TransportAddress localAddress, TransportAddress serverAddress, long connectionTimeoutMillis, int maxRetransmitAttempts, String identifier, String sharedSecret, String roleName, UsernameConversionType usernameConversionType) {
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

    public RadiusAuthenticationServiceConfiguration(RadiusAuthenticationServiceConfiguration reference) {
        this(new TransportAddress(reference.localAddress), new TransportAddress(reference.serverAddress), reference.connectionTimeoutMillis, reference.maxRetransmitAttempts, reference.identifier, reference.sharedSecret, reference.roleName, reference.usernameConversionType);

    }

    public TransportAddress getLocalAddress() {
        return this.localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    public TransportAddress getServerAddress() {
        return this.serverAddress;
    }

    public void setServerAddress(TransportAddress serverAddress) {
        Parameters.assertNotNull(serverAddress);
        this.serverAddress = serverAddress;
    }

    public long getConnectionTimeoutMillis() {
        return this.connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public int getMaxRetransmitAttempts() {
        return this.maxRetransmitAttempts;
    }

    public void setMaxRetransmitAttempts(int maxRetransmitAttempts) {
        this.maxRetransmitAttempts = maxRetransmitAttempts;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        Parameters.assertNotNull(identifier);
        this.identifier = identifier;
    }

    public String getSharedSecret() {
        return this.sharedSecret;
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
        return RADIUS[0x0] + localAddress +
                RADIUS[0x2] + serverAddress +
                RADIUS[0x3] + connectionTimeoutMillis +
                RADIUS[0x4] + maxRetransmitAttempts +
                RADIUS[0x6] + identifier + '\'' +
                RADIUS[0x5] + roleName + '\'' +
                RADIUS[0x1] + usernameConversionType +
                '}';
    }

    private static final String[] RADIUS;

    // Decodes the string table used by toString() from two length-prefixed encoded blocks
    static {
        String[] strings = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '7';
        int position = -1;
        int key = 36;
        boolean secondBlock = false;
        while (true) {
            String chunk = encoded.substring(++position, position + chunkLength);
            strings[count++] = decode(chunk, key);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '"';
            position = -1;
            key = 117;
            secondBlock = true;
        }
        RADIUS = strings;
    }

    private static String decode(String token, int key) {
        char[] data = token.toCharArray();
        int k = 0;
        do {
            data[k] = (char) (data[k] ^ (key ^ (k % 7 == 0 ? 0x2c : k % 7 == 1 ? 0x52 : k % 7 == 2 ? 0x4d : k % 7 == 3 ? 0x17 : k % 7 == 4 ? 0xe : k % 7 == 5 ? 0x2b : 0x12)));
            k++;
        } while (k < data.length);
        return new String(data).intern();
    }
}
