package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class RadiusAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;

    public RadiusAuthenticationServiceDescriptor(TransportAddress localAddress, TransportAddress serverAddress,
                                                 long connectionTimeoutMillis, int maxRetransmitAttempts,
                                                 String identifier, String sharedSecret, String accountTemplate,
                                                 UsernameConversionType usernameConversionType) {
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
        if (Parameters.getFlags() != null) {
            setDecodeKey("");
        }
    }

    public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor copy) {
        this(new TransportAddress(copy.localAddress), new TransportAddress(copy.serverAddress),
                copy.connectionTimeoutMillis, copy.maxRetransmitAttempts, copy.identifier, copy.sharedSecret,
                copy.accountTemplate, copy.usernameConversionType);
    }

    public RadiusAuthenticationServiceDescriptor() {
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
        String marker = getDecodeKey();
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(localAddress)
                .append(labels[3]).append(serverAddress)
                .append(labels[0]).append(connectionTimeoutMillis)
                .append(labels[6]).append(maxRetransmitAttempts)
                .append(labels[2]).append(identifier)
                .append('\'')
                .append(labels[5]).append(accountTemplate).append('\'')
                .append(labels[7]).append(usernameConversionType)
                .append('}');
        String result = sb.toString();
        if (marker == null) {
            Parameters.setFlags(new String[3]);
        }
        return result;
    }

    public static void setDecodeKey(String decodeKey) {
        RadiusAuthenticationServiceDescriptor.decodeKey = decodeKey;
    }

    public static String getDecodeKey() {
        return decodeKey;
    }

    private static String decodeKey;

    private static final String[] labels;

    // Decodes two groups of length-prefixed, XOR-masked label strings used by toString()
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u001a';
        int offset = -1;
        setDecodeKey("");
        int xorBase = 10;
        boolean secondGroup = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 45;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 55;
                        break;
                    case 5:
                        key = 48;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondGroup) {
                labels = decoded;
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            segmentLength = '\u0018';
            offset = -1;
            xorBase = 50;
            secondGroup = true;
        }
    }
}
