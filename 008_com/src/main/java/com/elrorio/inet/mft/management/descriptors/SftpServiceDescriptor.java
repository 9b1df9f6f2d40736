package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

public class SftpServiceDescriptor implements TransportServiceDescriptor {
    public static final int DEFAULT_PORT = 22;

    //@formatter:off
    public static final String PK_AUTH = decode(toChars(""));
    public static final String PASSWORD_AUTH = decode(toChars(""));
    public static final String DEFAULT_AUTH = decode(toChars(""));
    public static final String PWD_AND_PK_AUTH = decode(toChars(""));
    public static final String PWD_OR_PK_AUTH = decode(toChars(""));
    private String host;
    private int port;
    private String authenticationType;
    private String keyAlias;
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),};
    public static final String[] SUPPORTED_TYPES =  new String[]{DEFAULT_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH};
    //@formatter:on

    public SftpServiceDescriptor(String theHost, int thePort, String theAuthenticationType, String theKeyAlias) {
        Assert.notNull(theHost);
        this.host = theHost;
        this.port = thePort;
        Assert.notNull(theAuthenticationType);
        this.authenticationType = theAuthenticationType;
        Assert.notNull(theKeyAlias);
        this.keyAlias = theKeyAlias;
    }

    public SftpServiceDescriptor(SftpServiceDescriptor theClone) {
        this(theClone.host, theClone.port, theClone.authenticationType, theClone.keyAlias);
    }

    public SftpServiceDescriptor() {
        this(messages[0], DEFAULT_PORT, DEFAULT_AUTH, "");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String theHost) {
        Assert.isValidString(theHost);

        host = theHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int thePort) {
        Assert.isValidPort(thePort);

        port = thePort;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String theAuthenticationType) {
        Assert.notNull(theAuthenticationType);

        authenticationType = theAuthenticationType;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String theKeyAlias) {
        Assert.notNull(theKeyAlias);

        keyAlias = theKeyAlias;
    }

    @Override
    public boolean equals(Object theO) {
        if (this == theO) {
            return true;
        }
        if (theO == null || getClass() != theO.getClass()) {
            return false;
        }

        SftpServiceDescriptor that = (SftpServiceDescriptor) theO;
        return NetTools.sameBinding(getHost(), getPort(), that.getHost(), that.getPort());
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        //@formatter:off
        StringBuilder builder = new StringBuilder();
        return builder.append(messages[2])
                .append(host)
                .append('\'')
                .append(messages[1])
                .append(port)
        
                .append(messages[3])
                .append(authenticationType)
                .append('\'')
                .append(messages[4])
                .append(keyAlias)
                .append('\'')
                .append('}')
                .toString();
        //@formatter:on
    }

    // Converts the encoded text to chars, adjusting single-character input.
    private static char[] toChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-byte XOR key.
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x50);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x7E);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x37);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x64);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x65);
            }
        }
        return new String(chars).intern();
    }
}
