package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ActionAnnotation
public class RadiusAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String roleName;
    private UsernameConversionType usernameConversionType;
    private static final String[] STRINGS;

    // Text constants are stored as length-prefixed segments in two passes, each character
    // masked with the pass key and a seven-entry table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0019';
        int key = 120;
        int position = -1;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            data = "";
            dataLength = data.length();
            segmentLength = '7';
            key = 69;
            position = -1;
        }
        STRINGS = decoded;
    }

    public RadiusAuthenticationServiceConfiguration(TransportAddress localAddress, TransportAddress serverAddress, long connectionTimeoutMillis, int maxRetransmitAttempts, String identifier, String sharedSecret, String roleName, UsernameConversionType usernameConversionType) {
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
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public RadiusAuthenticationServiceConfiguration(RadiusAuthenticationServiceConfiguration original) {
        this(new TransportAddress(original.localAddress), new TransportAddress(original.serverAddress), original.connectionTimeoutMillis, original.maxRetransmitAttempts, original.identifier, original.sharedSecret, original.roleName, original.usernameConversionType);
    }

    public RadiusAuthenticationServiceConfiguration() {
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
        return new RadiusAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[5] + localAddress + STRINGS[3] + serverAddress + STRINGS[4] + connectionTimeoutMillis + STRINGS[6] + maxRetransmitAttempts + STRINGS[1] + identifier + '\'' + STRINGS[2] + roleName + '\'' + STRINGS[0] + usernameConversionType + '}';
    }
}
