package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ComponentAnnotation
public class RadiusAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {

    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private static boolean flag;
    private static final String[] STRINGS;

    // Decodes the packed text constants used by toString; they come from two packed parts.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setFlag(false);
        char chunkLength = '\u000e';
        int position = -1;
        int mask = 30;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 86;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0019';
            position = -1;
            mask = 111;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public RadiusAuthenticationServiceDescriptor(TransportAddress localAddress,
                                                 TransportAddress serverAddress,
                                                 long connectionTimeoutMillis,
                                                 int maxRetransmitAttempts,
                                                 String identifier,
                                                 String sharedSecret,
                                                 String accountTemplate,
                                                 UsernameConversionType usernameConversionType) {
        boolean flagClear = isFlagClear();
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
        if (Parameters.getFlags() == null) {
            setFlag(!flagClear);
        }
    }

    public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor descriptor) {
        this(new TransportAddress(descriptor.localAddress),
                new TransportAddress(descriptor.serverAddress),
                descriptor.connectionTimeoutMillis,
                descriptor.maxRetransmitAttempts,
                descriptor.identifier,
                descriptor.sharedSecret,
                descriptor.accountTemplate,
                descriptor.usernameConversionType);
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
        boolean flagSet = getFlag();
        String result = STRINGS[3] + localAddress +
                STRINGS[2] + serverAddress +
                STRINGS[4] + connectionTimeoutMillis +
                STRINGS[1] + maxRetransmitAttempts +
                STRINGS[0] + identifier + '\'' +
                STRINGS[5] + accountTemplate + '\'' +
                STRINGS[6] + usernameConversionType +
                '}';
        if (flagSet) {
            Parameters.setFlags(new String[2]);
        }
        return result;
    }

    public static void setFlag(boolean value) {
        RadiusAuthenticationServiceDescriptor.flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !getFlag();
    }
}
