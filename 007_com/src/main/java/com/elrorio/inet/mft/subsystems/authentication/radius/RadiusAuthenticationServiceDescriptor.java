package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ClassMarker
public class RadiusAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;

    public RadiusAuthenticationServiceDescriptor(TransportAddress localAddress, TransportAddress serverAddress, long connectionTimeoutMillis, int maxRetransmitAttempts, String identifier, String sharedSecret, String accountTemplate, UsernameConversionType usernameConversionType) {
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
        if (Parameters.checkFlag()) {
            setOverrideTokens(new String[3]);
        }
    }

    public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor other) {
        this(new TransportAddress(other.localAddress), new TransportAddress(other.serverAddress), other.connectionTimeoutMillis, other.maxRetransmitAttempts, other.identifier, other.sharedSecret, other.accountTemplate, other.usernameConversionType);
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
        String[] overrideTokens = getOverrideTokens();
        String result = labels[3] + localAddress +
                labels[0] + serverAddress +
                labels[5] + connectionTimeoutMillis +
                labels[4] + maxRetransmitAttempts +
                labels[1] + identifier + '\'' +
                labels[6] + accountTemplate + '\'' +
                labels[7] + usernameConversionType +
                '}';
        if (overrideTokens != null) {
            Parameters.setFlag(!Parameters.isFlagSet());
        }
        return result;
    }

    public static void setOverrideTokens(String[] overrideTokens) {
        RadiusAuthenticationServiceDescriptor.overrideTokens = overrideTokens;
    }

    public static String[] getOverrideTokens() {
        return overrideTokens;
    }

    private static String[] overrideTokens;

    private static final String[] labels;

    // decodes the label strings used by toString; they are packed in two parts with different seeds
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0010';
        setOverrideTokens(null);
        int offset = -1;
        int seed = 30;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with the seed and a key that repeats every seven positions
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 21;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0013';
            offset = -1;
            seed = 44;
            secondPart = true;
        }
        labels = decoded;
    }


}
