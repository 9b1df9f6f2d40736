package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApiMarker
public class RadiusAuthenticationServiceDescriptor extends AuthenticationServiceDescriptor {
    private TransportAddress localAddress;
    private TransportAddress serverAddress;
    private long connectionTimeoutMillis;
    private int maxRetransmitAttempts;
    private String identifier;
    private String sharedSecret;
    private String accountTemplate;
    private UsernameConversionType usernameConversionType;
    private static boolean checkFlag;
    private static final int[] MASKS = {117, 81, 106, 44, 93, 32, 77};
    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        setCheckFlag(false);
        int index = decodeInto(strings, 0, "", 26, 60);
        decodeInto(strings, index, "", 25, 37);
        STRINGS = strings;
    }

    // Decodes length-prefixed, XOR-masked segments of the data into the table, returning the next free index.
    private static int decodeInto(String[] target, int index, String data, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ MASKS[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public RadiusAuthenticationServiceDescriptor(TransportAddress localAddress, TransportAddress serverAddress, long connectionTimeoutMillis, int maxRetransmitAttempts, String identifier, String sharedSecret, String accountTemplate, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(serverAddress);
        this.serverAddress = serverAddress;
        boolean flag = isCheckFlag();
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.maxRetransmitAttempts = maxRetransmitAttempts;
        Parameters.assertNotNull(identifier);
        this.identifier = identifier;
        Parameters.assertNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        this.accountTemplate = accountTemplate;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
        if (Parameters.getCheckCount() == 0) {
            setCheckFlag(!flag);
        }
    }

    public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor radius) {
        this(new TransportAddress(radius.localAddress), new TransportAddress(radius.serverAddress), radius.connectionTimeoutMillis, radius.maxRetransmitAttempts, radius.identifier, radius.sharedSecret, radius.accountTemplate, radius.usernameConversionType);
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
        boolean flagClear = isCheckFlagClear();
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(localAddress);
        sb.append(STRINGS[7]).append(serverAddress);
        sb.append(STRINGS[0]).append(connectionTimeoutMillis);
        sb.append(STRINGS[2]).append(maxRetransmitAttempts);
        sb.append(STRINGS[4]).append(identifier).append('\'');
        sb.append(STRINGS[5]).append(accountTemplate).append('\'');
        sb.append(STRINGS[6]).append(usernameConversionType);
        sb.append('}');
        String result = sb.toString();
        if (!flagClear) {
            int count = Parameters.getCheckCount();
            count++;
            Parameters.setCheckCount(count);
        }
        return result;
    }

    public static void setCheckFlag(boolean flag) {
        RadiusAuthenticationServiceDescriptor.checkFlag = flag;
    }

    public static boolean isCheckFlag() {
        return checkFlag;
    }

    public static boolean isCheckFlagClear() {
        return !isCheckFlag();
    }
}
