package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import udt.Session;
import udt.UDTSocket;
import udt.packets.Destination;
import udt.packets.Shutdown;

public class UdtRawConnection2 implements SyncRawConnection {

    private final UDTSocket socket;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final long creationTime;
    private final Map<Object, Object> attributes;
    private boolean closed;

    public UdtRawConnection2(UDTSocket socket) throws IOException {
        boolean flag = UdtConnectionFactory.debugFlag;
        Assert.notNull(socket);
        this.socket = socket;
        this.localAddress = new TransportAddress(
                this.socket.getEndpoint().getLocalAddress(),
                this.socket.getEndpoint().getLocalPort()
        );
        Destination destination = this.socket.getSession().getDestination();
        this.remoteAddress = new TransportAddress(destination.getAddress(), destination.getPort());
        this.inputStream = this.socket.getInputStream();
        this.outputStream = this.socket.getOutputStream();
        this.creationTime = System.currentTimeMillis();
        this.attributes = CollectionTools.newMap();
        if (flag) {
            AbstractEvent.debugFlag = !AbstractEvent.debugFlag;
        }
    }

    public int read() throws ConnectionException {
        try {
            return inputStream.read();
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public int read(byte b[], int off, int len) throws ConnectionException {
        try {
            return inputStream.read(b, off, len);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte b) throws ConnectionException {
        try {
            outputStream.write(b);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte b[], int off, int len) throws ConnectionException {
        try {
            outputStream.write(b, off, len);
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void flush() throws ConnectionException {
        try {
            outputStream.flush();
        } catch (IOException e) {
            throw new WriteException(e);
        }
    }

    public long getCreationTime() {
        return creationTime;
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(Object key) {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T removeAttribute(Object key) {
        return (T) attributes.remove(key);
    }

    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        try {
            closed = true;
            shutdownSession();
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void shutdownSession() throws IOException {
        Session session = socket.getSession();
        if (!session.isReady() || !session.isActive()) {
            return;
        }
        Shutdown shutdown = new Shutdown();
        shutdown.setDestinationID(session.getDestination().getSocketID());
        shutdown.setSession(session);
        socket.getEndpoint().doSend(shutdown);
    }

}
