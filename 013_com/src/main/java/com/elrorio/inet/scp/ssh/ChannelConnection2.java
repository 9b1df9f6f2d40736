/*
 * Same adapter as ChannelConnection, but over the v2 implementation's Channel type: it exposes
 * that channel's streams through SyncRawConnection and converts each IOException from read, write
 * and flush into ConnectionException. Addresses come directly from the channel's own address and
 * port getters rather than from a transport socket. An attribute map keyed by any object holds
 * caller data for the connection's lifetime, and close and isClosed pass straight to the channel.
 */
package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class ChannelConnection2 implements SyncRawConnection {

    private final Channel base;
    private final InputStream in;
    private final OutputStream out;
    private final long creationTime;
    private final Map<Object, Object> attributes;

    public ChannelConnection2(Channel base) {
        Assert.notNull(base);
        this.base = base;
        this.in = this.base.getInputStream();
        this.out = this.base.getOutputStream();
        this.creationTime = System.currentTimeMillis();
        attributes = CollectionTools.newMap();
    }

    public long getCreationTime() {
        return creationTime;
    }

    /**
     * A fresh TransportAddress is built per call, pairing the channel's reported local address
     * with its local port.
     */
    public TransportAddress getLocalAddress() {
        return new TransportAddress(
            base.getLocalAddress(),
            base.getLocalPort()
        );
    }

    public TransportAddress getRemoteAddress() {
        return new TransportAddress(
            base.getRemoteAddress(),
            base.getRemotePort()
        );
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(Object key) {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    /**
     * Returns the value that was mapped to the key, or null if there was none, cast unchecked to
     * the caller's expected type.
     */
    public <T> T removeAttribute(Object key) {
        return (T) attributes.remove(key);
    }

    /**
     * Iterates the attribute keys only; values are fetched with getAttribute.
     */
    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return base.isClosed();
    }

    public void close() {
        base.close();
    }

    public int read() throws ConnectionException {
        try {
            return in.read();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    /**
     * Follows InputStream.read semantics: it may return fewer than length bytes, and -1 at end of
     * stream.
     */
    public int read(byte[] data, int offset, int length) throws ConnectionException {
        try {
            return in.read(data, offset, length);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte data) throws ConnectionException {
        try {
            this.out.write(data);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte[] data, int offset, int length) throws ConnectionException {
        try {
            out.write(data, offset, length);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void flush() throws ConnectionException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public String toString() {
        return "ChannelConnection {" +
            "base=" + base +
            ", in=" + in +
            ", out=" + out +
            ", creationTime=" + creationTime +
            ", attributes=" + attributes +
            '}';
    }

}
