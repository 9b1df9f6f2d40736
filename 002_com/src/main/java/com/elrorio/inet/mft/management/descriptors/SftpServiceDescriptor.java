package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

/**
 * Stores properties associated with SFTP service instance.
 */
public class SftpServiceDescriptor implements TransportServiceDescriptor {

    /**
     * Default binding port
     */
    public final static int DEFAULT_PORT = 22;
    /** Password-only authentication constant */
    public final static String PASSWORD_AUTH = "password";
    /** Key-only authentication constant */
    public final static String PK_AUTH = "publickey";
    /** Password or key-only authentication constant */
    public final static String PWD_OR_PK_AUTH = "password OR publickey";
    /** Both password and key authentication constant */
    public final static String PWD_AND_PK_AUTH = "password AND publickey";
    /** Default authentication type */
    public static final String DEFAULT_AUTH = PASSWORD_AUTH;
    /**
     * The exact strings that setAuthenticationType accepts.
     */
    public static final String[] SUPPORTED_TYPES = new String[] {
        PASSWORD_AUTH, PK_AUTH, PWD_OR_PK_AUTH, PWD_AND_PK_AUTH
    };
    
    private String host;
    private int port;
    private String authenticationType;
    private String keyAlias;

    /**
     * Constructs service descriptor with specified properties.
     * @param host see {@link #setHost(String)}
     * @param port see {@link #setPort(int)}
     * @param authenticationType see {@link #setAuthenticationType(String)}
     * @param keyAlias see {@link #setKeyAlias(String)}
     */
    public SftpServiceDescriptor(String host, 
                                 int port,
                                 String authenticationType,
                                 String keyAlias) {
        
        setHost(host);
        setPort(port);
        setAuthenticationType(authenticationType);
        setKeyAlias(keyAlias);
    }

    /**
     * Constructs default service descriptor
     */
    public SftpServiceDescriptor() {
    }

    /**
     * Returns host to listen on, <code>127.0.0.1</code> if not set.
     * @return host name
     */
    public String getHost() {
        return host != null ? host : "127.0.0.1";
    }

    /**
     * Sets new host to listen on.
     * @param host new host name. <code>null</code> disallowed.
     */
    public void setHost(String host) {
        
        Assert.isValidString(host);
        this.host = host;
    }

    /**
     * Returns port to listen to, or the default port if not set.
     * @return port
     */
    public int getPort() {
        // A stored 0 can only mean "never set", because setPort accepts nothing below 1.
        return (port > 0 ? port : DEFAULT_PORT);
    }

    /**
     * Sets new port to listen to.
     * @param port new port. Valid port numbers only allowed.
     */
    public void setPort(int port) {
        
        // 0xFFFF is 65535, the highest TCP port.
        Assert.inRangeInclusive(port, 1, 0xFFFF, "bad value");
        this.port = port;
    }

    /**
     * Gets type of authentication required for the instance to function.
     * @return authentication type
     */
    public String getAuthenticationType() {
        return (authenticationType != null ? authenticationType : DEFAULT_AUTH);
    }

    /**
     * Sets new type of authentication for the instance.
     * @param authenticationType new authentication type. Must be one of the following:<br>
     * <ol>
     * <li>{@link #PASSWORD_AUTH password}
     * <li>{@link #PK_AUTH key}
     * <li>{@link #PWD_OR_PK_AUTH password or key}
     * <li>{@link #PWD_AND_PK_AUTH password and key}
     * </ol>
     */
    public void setAuthenticationType(String authenticationType) {
        
        Assert.isContained(authenticationType, 
            SUPPORTED_TYPES,
            "bad value"
        );
        this.authenticationType = authenticationType;
    }

    /**
     * Returns name of key used when performing key authentication.
     * @return key name
     */
    public String getKeyAlias() {
        return (keyAlias != null ? keyAlias : "");
    }

    /**
     * Sets new name of key used when performing key authentication.
     * @param keyAlias new key name. Must be valid.
     */
    public void setKeyAlias(String keyAlias) {
        
        Assert.isValidString(keyAlias);
        this.keyAlias = keyAlias;
    }

    public boolean equals(Object obj) {
        
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SftpServiceDescriptor that = (SftpServiceDescriptor) obj;
        return InetTools.sameBinding(
            getHost(), getPort(), that.getHost(), that.getPort()
        );
    }

    public int hashCode() {

        return 31*getHost().hashCode() + getPort();
    }

    /**
     * Returns textual representation insensitive to parameter values.
     * @return "SFTP"
     */
    public String toString() {
        return "SFTP";
    }
}
