package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.net.NetTools;

/**
 * SFTP Service descriptor.
 */
@BeanMarker
public class SftpServiceDescriptor extends TransportServiceDescriptor {

    /**
     * Default port number.
     */
    public static final int DEFAULT_PORT = 22;

    /**
     * Password authentication constant.
     */
    public static final String PASSWORD_AUTH;

    /**
     * Public key authentication constant.
     */
    public static final String PK_AUTH;

    /**
     * Public key or password authentication constant.
     */
    public static final String PWD_OR_PK_AUTH;

    /**
     * Public key and password authentication constant.
     */
    public static final String PWD_AND_PK_AUTH;

    /**
     * Default authentication constant, same as {@link #PASSWORD_AUTH}.
     */
    public static final String DEFAULT_AUTH;

    public static final String[] SUPPORTED_TYPES;

    /**
     * Host.
     */
    private String host;

    /**
     * Port.
     */
    private int port;

    /**
     * Authentication type.
     */
    private String authenticationType;

    /**
     * Key alias.
     */
    private String keyAlias;


    /**
     * Full constructor.
     *
     * @param host               Host (non null).
     * @param port               Port.
     * @param authenticationType Authentication type.
     * @param keyAlias           Key alias or empty string (non null).
     */
    public SftpServiceDescriptor(String host, int port, String authenticationType, String keyAlias) {
        Assert.notNull(host);
        this.host = host;
        this.port = port;
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    /**
     * Copy constructor.
     *
     * @param descriptor Descriptor to copy.
     */
    public SftpServiceDescriptor(SftpServiceDescriptor descriptor) {
        this(descriptor.host, descriptor.port, descriptor.authenticationType, descriptor.keyAlias);
    }

    /**
     * Default constructor.
     * Port - {@value #DEFAULT_PORT}, authentication type - {@link #DEFAULT_AUTH}.
     */
    public SftpServiceDescriptor() {
        this(descriptorStrings[3], DEFAULT_PORT, PASSWORD_AUTH, "");
    }

    /**
     * @return Host.
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets host.
     *
     * @param host Host (valid).
     */
    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    /**
     * @return Port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets port.
     *
     * @param port Port value (valid).
     */
    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    /**
     * @return Authentication type.
     */
    public String getAuthenticationType() {
        return authenticationType;
    }

    /**
     * Set authentication type.
     *
     * @param authenticationType Authentication type.
     */
    public void setAuthenticationType(String authenticationType) {
        Assert.notNull(authenticationType);
        this.authenticationType = authenticationType;
    }

    /**
     * @return Key alias or empty string (non null).
     */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Sets key alias.
     *
     * @param keyAlias Key alias or empty string (non null).
     */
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
            SftpServiceDescriptor descriptor = (SftpServiceDescriptor) o;
            return NetTools.sameBinding(this.getHost(), this.getPort(), descriptor.getHost(), descriptor.getPort());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 31 * this.host.hashCode() + this.port;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] strings = SftpServiceDescriptor.descriptorStrings;
        return stringBuilder.append(strings[9]).append(this.host).append('\'').append(strings[6]).append(this.port).append(strings[4]).append(this.authenticationType).append('\'').append(strings[2]).append(this.keyAlias).append('\'').append('}').toString();
    }

    private static final String[] descriptorStrings;

    static {
        // Strings are kept XOR-encoded in two packed blocks; each following chunk is prefixed by its length
        String[] strings = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int position = -1;
        int key = 21;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 21;
            position = -1;
            key = 20;
        }
        descriptorStrings = strings;
        PASSWORD_AUTH = strings[0];
        PWD_AND_PK_AUTH = strings[12];
        PWD_OR_PK_AUTH = strings[1];
        PK_AUTH = strings[5];
        DEFAULT_AUTH = strings[0];
        SUPPORTED_TYPES = new String[] {strings[7], strings[10], strings[11], strings[8]};
    }
}
