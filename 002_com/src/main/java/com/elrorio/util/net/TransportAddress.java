/*
 * Host-and-port pair used across the networking code, with validation in the setters and
 * conversion to java.net address types. Equality compares the host string and the port exactly, so
 * a host name and its numeric address are different values.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class TransportAddress {

    private String host;
    private int port;

    public TransportAddress(String host, int port) {
        setHost(host);
        setPort(port);
    }

    public TransportAddress(InetSocketAddress address) {
        // getHostName may do a reverse lookup when the socket address was built from a numeric IP.
        this(address.getHostName(), address.getPort());
    }

    public TransportAddress() {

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
        // Accepts 0 through 65535 (0xFFFF) inclusive, so port 0 is allowed.
        Assert.inRangeInclusive(port, 0L, 0xFFFFL, "Bad port value.");
        this.port = port;
    }

    public InetAddress asInetAddress() throws UnknownHostException {
        // Resolves through the system resolver, which can block, and throws UnknownHostException
        // for an unknown name.
        return InetAddress.getByName(host);
    }

    /**
     * The InetSocketAddress constructor tries to resolve the host; if that fails it returns an
     * unresolved address instead of throwing.
     */
    public InetSocketAddress asSocketAddress() {
        return new InetSocketAddress(host, port);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // TransportAddress.
        if (o == null || getClass() != o.getClass()) return false;

        TransportAddress that = (TransportAddress) o;

        if (port != that.port) return false;
        if (!host.equals(that.host)) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = host.hashCode();
        result = 31 * result + port;
        return result;
    }

    public String toString() {
        return new StringBuffer().
            append(host).
            append(":").
            append(port).
        toString();
    }
}
