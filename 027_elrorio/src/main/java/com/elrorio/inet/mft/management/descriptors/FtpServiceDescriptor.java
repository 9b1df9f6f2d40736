package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

public class FtpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 21;
    public static final String REGULAR;
    public static final String EXPLICIT_SSL;
    public static final String FORCED_SSL;
    public static final String IMPLICIT_SSL;
    public static final String DEFAULT_TYPE;
    public static final String[] SUPPORTED_TYPES;

    private String host;
    private int port;
    private String type;
    private String keyAlias;
    private static final String[] strings;

    static {
        String[] ss = new String[5];
        DEFAULT_TYPE = decode(toChars(""));
        EXPLICIT_SSL = decode(toChars(""));
        IMPLICIT_SSL = decode(toChars(""));
        FORCED_SSL = decode(toChars(""));
        REGULAR = decode(toChars(""));
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        strings = ss;
        SUPPORTED_TYPES = new String[]{DEFAULT_TYPE, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL};
    }

    public FtpServiceDescriptor(String host, int port, String type, String keyAlias) {
        setHost(host);
        setPort(port);
        setType(type);
        setKeyAlias(keyAlias);
    }

    public FtpServiceDescriptor() {
        host = strings[4];
        port = DEFAULT_PORT;
        type = DEFAULT_TYPE;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String newHost) {
        Assert.notNull(newHost);
        host = newHost;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int newPort) {
        Assert.isValidPort(newPort);
        port = newPort;
    }

    public String getType() {
        return type;
    }

    public void setType(String newType) {
        type = newType;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String newKeyAlias) {
        keyAlias = newKeyAlias;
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

        return NetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
    }

    @Override
    public int hashCode() {
        int result = host.hashCode();
        result = (result * 31) + port;
        return result;
    }

    @Override
    public String toString() {
        return strings[1] + host + '\'' + strings[3] + port + strings[0] + type + '\'' + strings[2] + keyAlias + '\''
                + '}';
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6b;
        }
        return cs;
    }

    // XOR-decodes an encoded string with a five-value repeating key
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 107;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
