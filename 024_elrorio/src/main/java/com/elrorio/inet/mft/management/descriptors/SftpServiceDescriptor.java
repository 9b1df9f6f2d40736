package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

public class SftpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 22;
    public static final String PASSWORD_AUTH;
    public static final String PK_AUTH;
    public static final String PWD_OR_PK_AUTH;
    public static final String PWD_AND_PK_AUTH;
    public static final String DEFAULT_AUTH;
    public static final String[] SUPPORTED_TYPES;

    private String host;
    private int port;
    private String authenticationType;
    private String keyAlias;
    private static final String[] stringTable;

    public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias) {
        setHost(host);
        setPort(port);
        setAuthenticationType(authenticationType);
        setKeyAlias(keyAlias);
    }

    public SftpServiceDescriptor() {
        host = stringTable[0];
        port = DEFAULT_PORT;
        authenticationType = DEFAULT_AUTH;
        keyAlias = "";
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SftpServiceDescriptor that = (SftpServiceDescriptor) o;
        return NetTools.sameBinding(getHost(), getPort(), that.getHost(), that.getPort());
    }

    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    public String toString() {
        return new StringBuilder()
                .append(stringTable[4]).append(host).append('\'')
                .append(stringTable[1]).append(port)
                .append(stringTable[2]).append(authenticationType).append('\'')
                .append(stringTable[3]).append(keyAlias).append('\'')
                .append('}')
                .toString();
    }

    static {

        stringTable = new String[5];

        PWD_OR_PK_AUTH = decryptString(toXorCharArray(""));

        DEFAULT_AUTH = decryptString(toXorCharArray(""));

        PASSWORD_AUTH = decryptString(toXorCharArray(""));

        PWD_AND_PK_AUTH = decryptString(toXorCharArray(""));

        PK_AUTH = decryptString(toXorCharArray(""));

        stringTable[0] = decryptString(toXorCharArray(""));

        stringTable[1] = decryptString(toXorCharArray(""));

        stringTable[2] = decryptString(toXorCharArray(""));

        stringTable[3] = decryptString(toXorCharArray(""));

        stringTable[4] = decryptString(toXorCharArray(""));

        SUPPORTED_TYPES = new String[]{DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH};

    }

    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u001E';
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decryptString(char[] charArray) {
        char[] decrypted = charArray;
        for (int i = 0, n = decrypted.length; i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 42;
                    break;
                case 1:
                    xorKey = 67;
                    break;
                case 2:
                    xorKey = 12;
                    break;
                case 3:
                    xorKey = 94;
                    break;
                default:
                    xorKey = 30;
            }
            decrypted[i] = (char) (decrypted[i] ^ xorKey);
        }
        return new String(decrypted).intern();
    }

}
