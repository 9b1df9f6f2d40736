package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

/**
 * FTP Service descriptor
 */
public class FtpServiceDescriptor implements TransportServiceDescriptor {

    public static final String REGULAR;
    public static final String EXPLICIT_SSL;
    public static final String FORCED_SSL;
    public static final String IMPLICIT_SSL;

    public static final String DEFAULT_TYPE;
    public static final String[] SUPPORTED_TYPES;
    public static final int DEFAULT_PORT = 21;

    private String host;
    private int port;
    private String type;
    private String keyAlias;

    public FtpServiceDescriptor(String host, int port, String type, String keyAlias) {
        setHost(host);
        setPort(port);
        setType(type);
        setKeyAlias(keyAlias);
    }

    public FtpServiceDescriptor() {
    }

    public String getHost() {
        return host != null ? host : messages[2];
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, messages[1]);
        this.port = port;
    }

    public String getType() {
        return type != null ? type : DEFAULT_TYPE;
    }

    public void setType(String type) {
        Assert.isContained(type, SUPPORTED_TYPES, messages[1]);
        this.type = type;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        FtpServiceDescriptor that = (FtpServiceDescriptor) o;
        return InetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
    }

    public int hashCode() {
        int result = getHost().hashCode();
        result = 31 * result + getPort();
        return result;
    }

    public String toString() {
        return messages[0];
    }

    //region Deobfuscation
    private final static String messages[];

    static {
        String[] values = new String[3];
        EXPLICIT_SSL = decodeString(toXorChars(""));
        DEFAULT_TYPE = decodeString(toXorChars(""));
        FORCED_SSL = decodeString(toXorChars(""));
        IMPLICIT_SSL = decodeString(toXorChars(""));
        REGULAR = decodeString(toXorChars(""));
        values[0] = decodeString(toXorChars(""));
        values[1] = decodeString(toXorChars(""));
        values[2] = decodeString(toXorChars(""));
        messages = values;
        SUPPORTED_TYPES = new String[]{
                DEFAULT_TYPE,
                EXPLICIT_SSL,
                FORCED_SSL,
                IMPLICIT_SSL
        };
    }

    private static char[] toXorChars(String value) {
        char[] charArray = value.toCharArray();
        if(charArray.length < 2)
            charArray[0] = (char)(charArray[0] ^ 'x');
        return charArray;
    }

    private static String decodeString(char charArray[]) {
        for(int i = 0; i < charArray.length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 != 0 ? i % 5 == 1 ? 91 : i % 5 == 2 ? 82 : i % 5 == 3 ? 47 : 'x' : 'i'));
        }
        return new String(charArray).intern();
    }
    //endregion
}
