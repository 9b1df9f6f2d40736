/*
 * Wraps a connected Socket as a byte transport. The constructor captures the socket's streams, its
 * local and remote endpoints and the creation time, and a key-value attribute map lets callers
 * attach their own state to the connection. The read, write and flush methods pass straight to the
 * captured streams and turn any failure into the transport exception types. Reads report timeouts
 * apart from other failures, while every write-side failure becomes a write exception. setSocket
 * can swap the socket later, which re-opens the streams but keeps the recorded addresses and
 * creation time.
 */
package com.elrorio.net.socket;

import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.ConnectionInfo;
import com.elrorio.util.net.TransportException;
import com.elrorio.util.net.TransportStream;
import com.elrorio.util.net.TransportTimeoutException;
import com.elrorio.util.net.TransportWriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SocketConnection implements TransportStream, SocketHandle {

    private Socket socket;
    private OutputStream output;
    private InputStream input;
    private final ConnectionInfo localAddress;
    private final ConnectionInfo remoteAddress;
    private final long createdAt;
    private final Map<Object, Object> attributes;
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public SocketConnection(Socket socket) throws IOException {
        // setSocket runs first, so the socket passes the null check and its streams are fetched
        // before any address is read from it.
        setSocket(socket);
        this.localAddress = new ConnectionInfo(socket.getLocalAddress(), socket.getLocalPort());
        this.remoteAddress = new ConnectionInfo((InetSocketAddress) socket.getRemoteSocketAddress());
        // Wall-clock milliseconds at construction; setSocket does not reset it.
        this.createdAt = System.currentTimeMillis();
        this.attributes = new HashMap<Object, Object>();
    }

    public long getCreatedTime() {
        return createdAt;
    }

    public ConnectionInfo getLocalAddress() {
        return localAddress;
    }

    public ConnectionInfo getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * The cast is unchecked, so a value of another type only fails with ClassCastException where
     * the caller assigns the result.
     */
    public <T> T getAttribute(Object key) {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value) {
        attributes.put(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return (T) attributes.remove(key);
    }

    /**
     * The iterator walks the live key set, so its remove() drops the attribute from this
     * connection.
     */
    public Iterator getAttributeKeys() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    public void close() {
        StreamUtils.closeQuietly(socket);
    }

    /**
     * Returns 0 to 255 for a byte or -1 at end of stream, as InputStream.read does. The
     * InterruptedIOException catch must stay ahead of the general one, because a socket read
     * timeout (SocketTimeoutException is a subclass) would otherwise surface as a plain
     * TransportException.
     */
    public int readByte() throws TransportException {
        try {
            return input.read();
        } catch (InterruptedIOException ex) {
            throw new TransportTimeoutException(ex);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    /**
     * Returns the count actually read, which may be less than count, or -1 at end of stream;
     * timeouts are split out as in readByte.
     */
    public int readBytes(byte[] data, int offset, int count) throws TransportException {
        try {
            return input.read(data, offset, count);
        } catch (InterruptedIOException ex) {
            throw new TransportTimeoutException(ex);
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    /**
     * Only the low eight bits are sent, and any failure, timeouts included, becomes a
     * TransportWriteException.
     */
    public void writeByte(byte b) throws TransportException {
        try {
            output.write(b);
        } catch (Exception ex) {
            throw new TransportWriteException(ex);
        }
    }

    public void writeBytes(byte[] data, int offset, int count) throws TransportException {
        try {
            output.write(data, offset, count);
        } catch (Exception ex) {
            throw new TransportWriteException(ex);
        }
    }

    public void flush() throws TransportException {
        try {
            output.flush();
        } catch (Exception ex) {
            throw new TransportWriteException(ex);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * The stream fields always belong to the current socket, because each assignment here is
     * followed by openStreams.
     */
    public void setSocket(Socket socket) throws IOException {
        Checks.requireNonNull(socket);
        this.socket = socket;
        openStreams();
    }

    @Override
    public String toString() {
        // Labels from the strings table are joined with the field values in the order 6, 2, 0, 5,
        // 1, 3, 4, then closed with a brace.
        return strings[6] + socket +
                strings[2] + output +
                strings[0] + input +
                strings[5] + localAddress +
                strings[1] + remoteAddress +
                strings[3] + createdAt +
                strings[4] + attributes +
                '}';
    }

    private void openStreams() throws IOException {
        output = socket.getOutputStream();
        input = socket.getInputStream();
    }

    // Strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        // Each char is XORed with a key picked by its index mod 5. Index 7 gives 7 % 5 = 2 and key
        // 75, and index 10 wraps back to key 55. Applying the same key twice restores a char, and
        // the result is interned so equal strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
