package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class FtpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 21;

    public static final String REGULAR = decodeString(toXorChars(""));
    public static final String IMPLICIT_SSL = decodeString(toXorChars(""));
    public static final String FORCED_SSL = decodeString(toXorChars(""));
    public static final String DEFAULT_TYPE = decodeString(toXorChars(""));
    public static final String EXPLICIT_SSL = decodeString(toXorChars(""));

    public static final String[] SUPPORTED_TYPES = new String[]{DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL};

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
        return host != null ? host : decodedStrings[1];
    }

    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public int getPort() {
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, decodedStrings[0]);
        this.port = port;
    }

    public String getType() {
        return type != null ? type : DEFAULT_TYPE;
    }

    public void setType(String type) {
        Assert.isContained(type, SUPPORTED_TYPES, decodedStrings[0]);
        this.type = type;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FtpServiceDescriptor that = (FtpServiceDescriptor) o;
        return InetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
    }

    public int hashCode() {
        int result;
        result = getHost().hashCode();
        result = 31 * result + getPort();
        return result;
    }

    public String toString() {
        return decodedStrings[2];
    }

    private static String[] one() {
        return new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }

    private static final String[] decodedStrings = one();

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }


    private static String decodeString(final char[] value) {
        for (int i = 0, length = value.length; i < length; i++) {
            value[i] ^= readKey(i);
        }
        return new String(value).intern();
    }

    private static int readKey(final int i) {
        switch (i % 5) {
            case 0:
                return 0xe;
            case 1:
                return 0x29;
            case 2:
                return 0x5a;
            case 3:
                return 0x66;
        }
        return 0x2f;
    }
}
