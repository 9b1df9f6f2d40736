package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

@SuppressWarnings("UnusedDeclaration")
public class FtpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 21;

    public static final String REGULAR = decryptString(toXorChars(""));
    public static final String IMPLICIT_SSL = decryptString(toXorChars(""));
    public static final String EXPLICIT_SSL = decryptString(toXorChars(""));
    public static final String FORCED_SSL = decryptString(toXorChars(""));
    public static final String DEFAULT_TYPE = decryptString(toXorChars(""));

    public static final String[] SUPPORTED_TYPES = {
            DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL
    };

    private String host;
    private int port;
    private String type;
    private String keyAlias;

    public FtpServiceDescriptor(String host, int port, String type, String keyAlias) {
        Assert.notNull(host);
        this.host = host;
        this.port = port;
        Assert.notNull(type);
        this.type = type;
        this.keyAlias = keyAlias;
    }

    public FtpServiceDescriptor(FtpServiceDescriptor source) {
        this(source.host, source.port, source.type, source.keyAlias);
    }

    public FtpServiceDescriptor() {
        this(decodedStrings[0], DEFAULT_PORT, DEFAULT_TYPE, null);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FtpServiceDescriptor that = (FtpServiceDescriptor) o;
        return NetTools.sameBinding(host, port, that.host, that.port);
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return decodedStrings[3] + host + '\'' + decodedStrings[1] + port + decodedStrings[4] +
                type + '\'' + decodedStrings[2] + keyAlias + '\'' + '}';
    }

    private static char[] toXorChars(String parameter) {
        char[] xorChars = parameter.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 47);
        }
        return xorChars;
    }

    private static String decryptString(char[] content) {
        char[] res = content;
        for (int i = 0, length = res.length; length > i; i++) {
            int secretKey;
            switch (i % 5) {
                case 1:
                    secretKey = 31;
                    break;
                case 0:
                    secretKey = 120;
                    break;
                case 2:
                    secretKey = 75;
                    break;
                case 3:
                    secretKey = 125;
                    break;
                default:
                    secretKey = 47;
            }

            res[i] = (char) (res[i] ^ secretKey);
        }

        String resString = new String(res);
        return resString.intern();
    }

    // Encoded texts used for the default host and toString
    private static final String[] decodedStrings = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };

}
