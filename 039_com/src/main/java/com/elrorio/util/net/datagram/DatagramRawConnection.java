package com.elrorio.util.net.datagram;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.elrorio.util.ArrayUtils.arraycopy;
import static com.elrorio.util.Clock.now;
import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.StreamUtils.closeQuietly;

public class DatagramRawConnection implements SyncRawConnection {

    public static final int DATAGRAM_PACKET_SIZE = 65536;
    private final DatagramSocket socket;
    private final long creationTime;
    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private final Map<Object, Object> attributes;
    private final byte[] readOneByteBuffer;
    private final DatagramPacket outgoingPacket;
    private final DatagramPacket incomingPacket;
    private final ByteArrayOutputStream outBuffer;
    private final AtomicBoolean closed;
    private int incomingOffset;
    private int incomingLength;

    public DatagramRawConnection(DatagramSocket socket) {
        assertNotNull(socket);
        this.socket = socket;
        this.creationTime = now();
        this.localAddress = new TransportAddress((InetSocketAddress) this.socket.getLocalSocketAddress());
        this.remoteAddress = new TransportAddress((InetSocketAddress) this.socket.getRemoteSocketAddress());
        this.attributes = new ConcurrentHashMap<Object, Object>();
        this.readOneByteBuffer = new byte[1];
        this.outgoingPacket = new DatagramPacket(new byte[0], 0);
        this.incomingPacket = new DatagramPacket(new byte[DATAGRAM_PACKET_SIZE], DATAGRAM_PACKET_SIZE);
        this.outBuffer = new ByteArrayOutputStream();
        this.closed = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return this.creationTime;
    }

    @Override
    public TransportAddress localAddress() {
        return localAddress;
    }

    public void localAddress(TransportAddress localAddress) {
        assertNotNull(localAddress);
        this.localAddress = localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress) {
        assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes() {
        return attributes;
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) {
            return;
        }

        closeQuietly(socket);
    }

    @Override
    public int read() throws Connection.ConnectionException {
        try {
            int r = read(readOneByteBuffer, 0, 1);
            return (r != -1 ? readOneByteBuffer[0] & 255 : -1);
        } catch (Connection.ConnectionException e) {
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            if (socket.isClosed() && (incomingLength == 0)) {
                return -1;
            }
            try {
                if (incomingLength == 0) {
                    receive();
                }
            } catch (InterruptedIOException e) {
                throw e;
            }

            int r = Math.min(length, incomingLength);
            arraycopy(incomingPacket.getData(), incomingOffset, buffer, offset, r);
            incomingOffset += r;
            incomingLength -= r;
            return r;
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public int availableBytes() {
        return incomingLength;
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        try {
            outBuffer.write(b);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            outBuffer.write(buffer, offset, length);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        try {
            if (outBuffer.isEmpty()) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            outgoingPacket.setData(outBuffer.buffer(), 0, outBuffer.position());
            socket.send(outgoingPacket);
            outBuffer.reset();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public DatagramSocket socket() {
        return socket;
    }

    public DatagramPacket outgoingPacket() {
        return outgoingPacket;
    }

    public DatagramPacket incomingPacket() {
        return incomingPacket;
    }

    @Override
    public String toString() {
        return String.format(toStringFormat, localAddress, remoteAddress);
    }

    // -- Implementation ---

    public void receive() throws IOException {
        socket.receive(incomingPacket);
        incomingOffset = incomingPacket.getOffset();
        incomingLength = incomingPacket.getLength();
    }

    private static final String toStringFormat;

    // Decodes the XOR-encoded format string used by toString().
    static {
        char[] chars = "".toCharArray();
        for (int state = 0; state < chars.length; state++) {
            int mask;
            switch (state % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 56;
            }
            chars[state] = (char) (chars[state] ^ (38 ^ mask));
        }
        toStringFormat = new String(chars).intern();
    }

}
