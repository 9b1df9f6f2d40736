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

import udt.UDTClient;

public class UdtRawConnection
    implements SyncRawConnection {

    private final UDTClient client;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final InputStream input;
    private final OutputStream output;
    private final long creationTime;
    private final Map<Object, Object> attributes;

    private boolean closed;
    private static final String encoded = xorDecode(toKeyChars(""));


    public UdtRawConnection(UDTClient client, TransportAddress remoteAddress)
        throws IOException {

        boolean previousFlag = UdtConnectionFactory.debugFlag;
        Assert.notNull(client);
        this.client = client;
        localAddress = resolveLocalAddress();
        Assert.notNull(remoteAddress);
        this.remoteAddress = remoteAddress;
        input = this.client.getInputStream();
        output = this.client.getOutputStream();
        creationTime = System.currentTimeMillis();
        attributes = CollectionTools.newMap();
        setAttribute(encoded, this.client.getStatistics());

        // inverts the factory flag while the shared event flag is set
        if (AbstractEvent.flag) {
            UdtConnectionFactory.debugFlag = !previousFlag;
        }
    }


    
    public int read()
        throws ConnectionException {

        try {
            return input.read();
        } catch (Exception ex) {
            throw new ConnectionException(ex);
        }
    }

    
    public int read(byte[] data, int offset, int length)
        throws ConnectionException {

        try {
            return input.read(data, offset, length);
        } catch (Exception ex) {
            throw new ConnectionException(ex);
        }
    }

    
    public void write(byte data)
        throws ConnectionException {

        try {
            output.write(data);
        } catch (IOException ex) {
            throw new ConnectionException(ex);
        }
    }

    
    public void write(byte[] data, int offset, int length)
        throws ConnectionException {

        try {
            output.write(data, offset, length);
        } catch (IOException ex) {
            throw new WriteException(ex);
        }
    }

    
    public void flush()
        throws ConnectionException {

        try {
            output.flush();
        } catch (IOException ex) {
            throw new WriteException(ex);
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
        return closed;
    }

    
    public void close() {
        try {
            client.shutdown();
            closed = true;
        } catch (IOException ignore) {
        }
    }

    
    private TransportAddress resolveLocalAddress() {
        try {
            return new TransportAddress(client.getEndpoint().getLocalAddress().getHostAddress(), client.getEndpoint()
                .getLocalPort());
        } catch (Exception ex) {
            return new TransportAddress("", 0);
        }
    }

    private static char[] toKeyChars(String k) {
        char[] ca = k.toCharArray();
        if (ca.length < 2) ca[0] = (char) (ca[0] ^ 23);
        return ca;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String xorDecode(char[] ca) {
        for (int i = 0, length = ca.length, limit = length; i < limit; i++) ca[i] = (char) (ca[i] ^ ((int[]) new int[] {12,126,114,32,23})[i % 5]);
        return new String(ca).intern();
    }
}
