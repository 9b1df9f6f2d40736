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

public class SocketRawConnection
        implements SyncRawConnection, SocketConnection {

    private Socket socket;

    private OutputStream out;

    private InputStream in;

    private final TransportAddress localAddress;

    private final TransportAddress remoteAddress;

    private final long creationTime;

    private final Map<Object, Object> attributes;

	public static boolean eventToggleEnabled;

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    public SocketRawConnection(Socket socket)
            throws IOException {
        setSocket(socket);
        localAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        remoteAddress = new TransportAddress((InetSocketAddress) socket.getRemoteSocketAddress());
        creationTime = System.currentTimeMillis();
        attributes = new HashMap<Object, Object>();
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
        return socket.isClosed();
    }

    public void close() {
        IOTools.close(socket);
    }

    public int read()
            throws ConnectionException {
        try {
            return in.read();

        } catch(InterruptedIOException e) {
            throw new ReadTimeoutException(e);

        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public int read(byte[] buffer, int offset, int length)
            throws ConnectionException {
        try {
            return in.read(buffer, offset, length);

        } catch(InterruptedIOException e) {
            throw new ReadTimeoutException(e);

        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    public void write(byte b)
            throws ConnectionException {
        try {
            out.write(b);

        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public void write(byte[] buffer, int offset, int length)
            throws ConnectionException {
        try {
            out.write(buffer, offset, length);

        } catch (Exception e) {
            throw new WriteException(e);
        }
    }

    public void flush()
            throws ConnectionException {
        try {
            out.flush();

        } catch (Exception e) {
            throw new WriteException(e);
        }
    }
                                                                     
    public Socket getSocket() {
        return socket;
    }


    public void setSocket(Socket socket)
            throws IOException {
        Assert.notNull(socket);
        this.socket = socket;
        initStreams();
    }                                                                           

    @Override
    public String toString() {
        return strings[0] + socket + strings[1] + out + strings[4] + in + strings[5] + localAddress + strings[3]
                + remoteAddress + strings[2] + creationTime + strings[6] + attributes + '}';
    }

    private void initStreams()
            throws IOException {

        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Decodes the obfuscated string constants with a repeating 5-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
