/*
 * Describes an outgoing connection as a remote address, a local address to bind from, and a
 * timeout. The full constructors go through the setters, so a null address or a negative timeout
 * is rejected at construction. The no-argument constructor skips those checks and leaves both
 * addresses null. Connectors in this package read the two addresses to open the socket.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;

public class ConnectionDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    public ConnectionDescriptor(TransportAddress localAddress, TransportAddress remoteAddress, long timeout) {
        setLocalAddress(localAddress);
        setRemoteAddress(remoteAddress);
        setTimeout(timeout);
    }

    public ConnectionDescriptor(TransportAddress remoteAddress, long timeout) {
        setLocalAddress(new TransportAddress("0.0.0.0", 0));
        setRemoteAddress(remoteAddress);
        setTimeout(timeout);
    }

    /**
     * Leaves every field unset, so equals and hashCode throw NullPointerException until
     * setRemoteAddress has been called.
     */
    public ConnectionDescriptor() {

    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(TransportAddress localAddress) {
        Assert.notNull(localAddress);
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress(TransportAddress remoteAddress) {
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        // Zero is accepted; any negative value fails the assertion with this message.
        Assert.greaterOrEqual(timeout, 0L, "Bad timeout value.");
        this.timeout = timeout;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionDescriptor that = (ConnectionDescriptor) o;
        // Only the remote address counts, so descriptors that differ in local address or timeout
        // are equal and share a hash key.
        return remoteAddress.equals(that.remoteAddress);
    }

    public int hashCode() {
        return remoteAddress.hashCode();
    }

    public String toString() {
        return new StringBuffer().
            append("ConnectionDescriptor {").
            append("localAddress=").append(localAddress).
            append(", remoteAddress=").append(remoteAddress).
            append(", timeout=").append(timeout).
            append("}").
        toString();
    }
}
