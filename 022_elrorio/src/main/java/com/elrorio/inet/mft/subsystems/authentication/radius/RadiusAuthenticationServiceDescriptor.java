package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class RadiusAuthenticationServiceDescriptor extends
        AuthenticationServiceDescriptor {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private static final String[] STRINGS;

    // Decodes the masked string table used by toString(), stored in two segments with different keys.
    static {
        String[] strings = new String[8];
        int count = decodeStrings("", '\u0018', 119, strings, 0);
        decodeStrings("", '\u0019', 120, strings, count);
        STRINGS = strings;
    }

    public RadiusAuthenticationServiceDescriptor(TransportAddress localAddress, TransportAddress serverAddress,
            long connectionTimeoutMillis, int maxRetransmitAttempts, String identifier, String sharedSecret,
            String accountTemplate, UsernameConversionType usernameConversionType) {
        super();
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
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor authenticationServiceDescriptor) {
        this(new TransportAddress(authenticationServiceDescriptor.localAddress),
             new TransportAddress(authenticationServiceDescriptor.serverAddress),
             authenticationServiceDescriptor.connectionTimeoutMillis,
             authenticationServiceDescriptor.maxRetransmitAttempts, authenticationServiceDescriptor.identifier,
             authenticationServiceDescriptor.sharedSecret, authenticationServiceDescriptor.accountTemplate,
             authenticationServiceDescriptor.usernameConversionType);
    }

    public RadiusAuthenticationServiceDescriptor() {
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

    @Override
    public Configuration copy() {
        return new RadiusAuthenticationServiceDescriptor(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        return builder.append(strings[7]).append(localAddress).append(strings[4]).append(serverAddress)
                .append(strings[5]).append(connectionTimeoutMillis).append(strings[0]).append(maxRetransmitAttempts)
                .append(strings[2]).append(identifier).append('\'')
                .append(strings[3]).append(accountTemplate).append('\'').append(strings[6])
                .append(usernameConversionType).append('}').toString();
    }

    // Each chunk is prefixed by its length; characters are XOR-masked by position.
    private static int decodeStrings(String encoded, char firstLength, int key, String[] target, int count) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
        }
    }
}
