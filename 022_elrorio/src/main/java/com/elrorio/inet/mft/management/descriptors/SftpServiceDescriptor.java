package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.net.NetTools;

@ApplicationMarker
public class SftpServiceDescriptor extends TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 22;
    public static final String PASSWORD_AUTH;
    public static final String PK_AUTH;
    public static final String PWD_OR_PK_AUTH;
    public static final String PWD_AND_PK_AUTH;
    public static final String DEFAULT_AUTH;

    private String host;
    private int port;
    private String authenticationType;
    private String keyAlias;

    public static final String[] SUPPORTED_TYPES;

    // decoded string table, filled by the static initializer
    private static final String[] strings;

    public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias) {
        Assert.notNull(host);
        this.host = host;
        this.port = port;
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    public SftpServiceDescriptor(SftpServiceDescriptor source) { //NOSONAR
        this(source.host, source.port, source.authenticationType, source.keyAlias);
    }

    public SftpServiceDescriptor() {
        this(strings[1], DEFAULT_PORT, DEFAULT_AUTH, "");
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

    @Override
    public Configuration copy() {
        return new SftpServiceDescriptor(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SftpServiceDescriptor that = (SftpServiceDescriptor)o;
            return NetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = this.host.hashCode();
        result = 31 * result + this.port;
        return result;
    }

    @Override
    public String toString() {
        return strings[3] + this.host + '\'' + strings[0] + port + strings[6] + authenticationType + '\'' + strings[10] + this.keyAlias + '\'' + '}';
    }

    // Decodes the string table: two blocks of length-prefixed segments, each XOR-masked with a per-block key
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 7;
        int position = -1;
        int key = 91;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 9;
            position = -1;
            key = 90;
            secondBlock = true;
        }
        strings = decoded;
        PASSWORD_AUTH = strings[9];
        DEFAULT_AUTH = strings[9];
        PWD_OR_PK_AUTH = strings[8];
        PK_AUTH = strings[2];
        PWD_AND_PK_AUTH = strings[12];
        SUPPORTED_TYPES = new String[]{strings[5], strings[11], strings[4], strings[7]};
    }
}
