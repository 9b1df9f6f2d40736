/*
 * Describes an FTP listening endpoint by host, port, a connection type taken from SUPPORTED_TYPES,
 * and a key alias. Getters fill in a default for each unset value except the key alias. Two
 * descriptors count as equal when InetTools.sameBinding accepts their host and port.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

public class FtpServiceDescriptor implements TransportServiceDescriptor {

    public static final int DEFAULT_PORT = 21;

    public static final String REGULAR      = "regular";
    public static final String EXPLICIT_SSL = "explicit SSL";
    public static final String FORCED_SSL = "forced explicit SSL";
    public static final String IMPLICIT_SSL = "implicit SSL";

    public static final String DEFAULT_TYPE        = REGULAR;
    /**
     * Accepted values for setType; DEFAULT_TYPE is returned when no type was set.
     */
    public static final String[] SUPPORTED_TYPES = {REGULAR, EXPLICIT_SSL, FORCED_SSL, IMPLICIT_SSL};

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

    public FtpServiceDescriptor() {}

    public String getHost() {
        return host != null ? host : "127.0.0.1";
    }

    public void setHost(String host) {
        Assert.isValidString(host);

        this.host = host;
    }

    public int getPort() {
        // Port 0 means unset, since setPort only stores 1 to 65535; for example, a default
        // instance reports 21.
        return port > 0 ? port : DEFAULT_PORT;
    }

    public void setPort(int port) {
        Assert.inRangeInclusive(port, 1L, 65535L, "bad value");

        this.port = port;
    }

    public String getType() {
        return type != null ? type : DEFAULT_TYPE;
    }

    public void setType(String type) {
        Assert.isContained(type, SUPPORTED_TYPES, "bad value");

        this.type = type;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    /**
     * Type and key alias play no part in equality; only the host and port returned by the getters,
     * defaults included, are compared.
     */
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if ((o == null) || (getClass() != o.getClass())) { return false; }

        FtpServiceDescriptor that = (FtpServiceDescriptor) o;

        return InetTools.sameBinding(this.getHost(), this.getPort(), that.getHost(), that.getPort());
    }

    public int hashCode() {
        return 31 * getHost().hashCode() + getPort();
    }

    public String toString() {
        return "FTP";
    }

}
