/*
 * Wraps a connected socket as a blocking message channel: a DataCodec turns bytes from the
 * socket's input stream into messages on read and writes them to its output stream on write. The
 * streams come from setSocket, which the constructor calls first so that they exist before any
 * read or write. The local and remote addresses and the creation time are captured once at
 * construction. A per-connection attribute map lets callers attach their own state.
 */
package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;

/**
 * Failures of the codec or the streams surface as ConnectionException on read and WriteException
 * on write. Callers need no IOException handling on those calls.
 */
public class SocketSyncMessageConnection<M> implements SyncMessageConnection<M>, SocketConnection {

    private Socket socket;
    private OutputStream out;
    private InputStream in;

    private final DataCodec<M> messageCodec;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final long creationTime;
    /**
     * Holds caller-defined values keyed by any object. Nothing in this class reads it except
     * toString.
     */
    private final Map<Object, Object> attributes;
    /**
     * Label strings that toString puts between field values. They are built once when the class
     * loads.
     */
    private static final String[] encodedStrings = {SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars("")), SocketSyncMessageConnection.xorToString(SocketSyncMessageConnection.xorToChars(""))};

    public SocketSyncMessageConnection(Socket socket, DataCodec<M> messageCodec) throws IOException {
        setSocket(socket);
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        // Addresses come from the socket passed in. A later setSocket call swaps the streams but
        // leaves these values as they were.
        localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        remoteAddress = new TransportAddress((InetSocketAddress) socket.getRemoteSocketAddress());
        creationTime = System.currentTimeMillis();
        attributes = CollectionTools.newMap();
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    @Override
    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    @SuppressWarnings("unchecked")
	public <T> T getAttribute(Object key) {
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
        // caller's assignment, not here. A missing key yields null.
        return (T) attributes.get(key);
    }

    @Override
    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
	public <T> T removeAttribute(Object key) {
        return (T) attributes.remove(key);
    }

    @Override
    public Iterator getAttributesIterator() {
        // Iterates keys only; values must be fetched with getAttribute.
        return attributes.keySet().iterator();
    }

    @Override
    public boolean isClosed() {
        return socket.isClosed();
    }

    @Override
    public void close() {
        // Closing the socket also closes both streams taken from it, so later read or write calls
        // fail through the catch blocks.
        IOTools.close(socket);
    }

    @Override
    public M read() throws ConnectionException {
        try {
            return messageCodec.read(in);
        } catch (Exception e) {
            // toString() is the exception message, so the error carries the socket, streams and
            // addresses of this connection.
            throw new ConnectionException(toString(), e);
        }
    }

    @Override
    public void write(M message) throws ConnectionException {
        try {
            messageCodec.write(message, out);
            // The flush pushes a buffered codec output onto the socket. Without it the peer might
            // never see a complete message.
            out.flush();
        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Requires a non-null socket and fetches both streams immediately. A socket whose streams
     * cannot be obtained fails here with IOException.
     */
    public void setSocket(Socket socket) throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        out = this.socket.getOutputStream();
        in = this.socket.getInputStream();
    }

    @Override
    public String toString() {
        return encodedStrings[0] + socket + encodedStrings[2] + out + encodedStrings[7] + in + encodedStrings[1] + messageCodec + encodedStrings[6] + localAddress + encodedStrings[5] + remoteAddress + encodedStrings[4] + creationTime + encodedStrings[3] + attributes + '}';
    }

    /**
     * For a single-character input, XORs its only character with a fixed value before xorToString
     * applies its cycle.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 120;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; ) {
            // Each character is XORed with one of five keys, chosen by its index mod 5. Index 7,
            // for example, uses the key for remainder 2.
            chars[i] ^= (i % 5 == 0 ? 66 : i % 5 == 1 ? 97 : i % 5 == 2 ? 113 : i % 5 == 3 ? 112 : 120);
            i++;
        }
        return new String(chars).intern();
    }
}
