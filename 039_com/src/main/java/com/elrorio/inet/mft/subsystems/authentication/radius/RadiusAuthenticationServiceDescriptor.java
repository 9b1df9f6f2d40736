package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.TransportAddress;

@SourceMarker
public class RadiusAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private static int[] flags;
    private static final String[] labels;

    static {
        String[] strings = new String[8];
        setFlags(new int[2]);
        int count = decodeBlock("", '\u000e', 23, strings, 0);
        decodeBlock("", '\u0013', 49, strings, count);
        labels = strings;
    }

    // Each block holds XOR-encoded segments; every segment after the first is preceded by a char giving its length.
    private static int decodeBlock(String block, int firstLength, int key, String[] target, int count) {
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = block.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= block.length()) {
                return count;
            }
            segmentLength = block.charAt(position);
            position++;
        }
    }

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
        if (Parameters.getFlags() != null) {
            setFlags(new int[3]);
        }
    }

    public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor source) {
        this(new TransportAddress(source.localAddress), new TransportAddress(source.serverAddress), source.connectionTimeoutMillis, source.maxRetransmitAttempts, source.identifier, source.sharedSecret, source.accountTemplate, source.usernameConversionType);
    }

    public RadiusAuthenticationServiceDescriptor() {}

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
        int[] currentFlags = getFlags();
        StringBuilder builder = new StringBuilder();
        String result = builder.append(labels[4]).append(localAddress)
               .append(labels[3]).append(serverAddress)
               .append(labels[1]).append(connectionTimeoutMillis)
               .append(labels[7]).append(maxRetransmitAttempts)
               .append(labels[0]).append(identifier).append('\'')
               .append(labels[6]).append(accountTemplate).append('\'')
               .append(labels[5]).append(usernameConversionType)
               .append('}').toString();
        if (currentFlags == null) {
            Parameters.setFlags(new int[4]);
        }
        return result;
    }

    public static void setFlags(int[] flags) {
        RadiusAuthenticationServiceDescriptor.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
