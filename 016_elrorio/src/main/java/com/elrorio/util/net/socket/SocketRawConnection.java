package com.elrorio.util.net.socket;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.ReadTimeoutException;
import com.elrorio.util.net.SyncRawConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.WriteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <code>SocketRawConnection</code> implements {@link SyncRawConnection} over {@link Socket} transport.
 *
 * @see SyncRawConnection
 */
public class SocketRawConnection implements SyncRawConnection, SocketConnection {

    private Socket  socket;
    private OutputStream out;
    private InputStream in;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final long creationTime;
    private final Map<Object, Object> attributes;
    public static boolean sharedFlag = false;

    /**
     * Creates new <code>SocketRawConnection</code>.
     *
     * @param socket          socket to be used.
     * @throws IOException    IO problem occurred while initializing connection streams.
     */
    public SocketRawConnection(final Socket socket) throws IOException {
        setSocket(socket);
        this.localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        this.remoteAddress = new TransportAddress((InetSocketAddress) socket.getRemoteSocketAddress());
        this.creationTime = System.currentTimeMillis();
        this.attributes = new HashMap<>();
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

    public <T> T getAttribute(final Object key) {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(final Object key, final T value) {
        attributes.put(key, value);
    }

    public <T> T removeAttribute(final Object key) {
        return (T) attributes.remove(key);
    }

    public Iterator getAttributesIterator() {
        return attributes.keySet().iterator();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    public void close() {
        IOTools.close(socket);
    }

    public int read() throws ConnectionException {
        try {
            return in.read();
        } catch (InterruptedIOException cause) {
            throw new ReadTimeoutException(cause);
        } catch (Exception cause) {
            throw new ConnectionException(cause);
        }
    }

    public int read(final byte[] data, final int offset, final int length) throws ConnectionException {
        try {
            return in.read(data, offset, length);
        } catch (InterruptedIOException cause) {
            throw new ReadTimeoutException(cause);
        } catch (Exception cause) {
            throw new ConnectionException(cause);
        }
    }

    public void write(final byte b) throws ConnectionException {
        try {
            out.write(b);
        } catch (Exception cause) {
            throw new WriteException(cause);
        }
    }

    public void write(final byte[] data, final int offset, final int length) throws ConnectionException {
        try {
            out.write(data, offset, length);
        } catch (Exception cause) {
            throw new WriteException(cause);
        }
    }

    public void flush() throws ConnectionException {
        try {
            out.flush();
        } catch (Exception cause) {
            throw new WriteException(cause);
        }
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(final Socket socket) throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        initStreams();
    }

    public String toString() {
        return strings[4] + socket + strings[6] + out + strings[1] + in + strings[0] + localAddress +
                strings[5] + remoteAddress + strings[3] + creationTime + strings[2] + attributes + '}';
    }

    /**
     * Initializes connection IO streams.
     *
     * @throws IOException    problem occurred while getting streams.
     */
    private void initStreams() throws IOException {
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    private static final String[] strings;

    static {
        String[] s = new String[7];
        s[0] = decodeString(encodeChars(""));
        s[1] = decodeString(encodeChars(""));
        s[2] = decodeString(encodeChars(""));
        s[3] = decodeString(encodeChars(""));
        s[4] = decodeString(encodeChars(""));
        s[5] = decodeString(encodeChars(""));
        s[6] = decodeString(encodeChars(""));
        strings = s;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { // short strings get an extra XOR on their first character
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] array = chars;
        for (int i = 0, n = array.length; i < n; i++) {
            array[i] ^= (i % 5 == 0 ? 0x44 : i % 5 == 1 ? 0x29 : i % 5 == 2 ? 0x7a : i % 5 == 3 ? 0x45 : 0x1f);
        }
        return new String(array).intern();
    }
}
