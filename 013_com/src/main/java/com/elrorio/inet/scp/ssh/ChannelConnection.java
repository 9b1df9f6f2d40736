/*
 * Adapts an SSH connection-layer Channel to SyncRawConnection so byte-level code, such as the
 * ScpConnection that SshClientConnector builds, can use it. The constructor fetches the channel's
 * input and output streams once, and every read, write and flush reuses them, rethrowing
 * IOException as ConnectionException. Local and remote addresses are looked up on each call
 * through the channel's connection down to its transport socket. A keyed attribute map holds
 * caller data, and close and isClosed go straight to the channel.
 */
package com.elrorio.inet.scp.ssh;

import com.elrorio.inet.ssh.connection.channels.Channel;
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

public class ChannelConnection implements SyncRawConnection {

    private final Channel base;
    private final InputStream in;
    private final OutputStream out;
    private final long creationTime;
    private final Map<Object, Object> attributes;

    /**
     * The streams are captured here, so later reads and writes always use the pair the channel
     * returned at construction; creationTime is wall-clock milliseconds at this moment.
     */
    public ChannelConnection(Channel base) {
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
     * Builds a new TransportAddress on every call from the transport socket's local address and
     * port, so the result describes the socket the channel's connection runs over.
     */
    public TransportAddress getLocalAddress() {
        return new TransportAddress(
            base.getConnection().getTransport().getSocket().getLocalAddress(),
            base.getConnection().getTransport().getSocket().getLocalPort()
        );
    }

    public TransportAddress getRemoteAddress() {
        return new TransportAddress(
            base.getConnection().getTransport().getSocket().getInetAddress(),
            base.getConnection().getTransport().getSocket().getPort()
        );
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails with ClassCastException where the
     * caller assigns the result, not here; a missing key yields null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(Object key) {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return (T) attributes.remove(key);
    }

    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return base.isClosed();
    }

    public void close() {
        base.close();
    }

    /**
     * Returns the next byte as 0 to 255, or -1 once the channel's input stream reports end of
     * stream.
     */
    public int read() throws ConnectionException {
        try {
            return in.read();
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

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
