package com.elrorio.util.net.datagram;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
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
        Preconditions.checkNotNull(socket);
        this.socket = socket;
        this.creationTime = Clock.now();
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
        return this.localAddress;
    }

    public void localAddress(TransportAddress localAddress) {
        Preconditions.checkNotNull(localAddress);
        this.localAddress = localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return this.remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress) {
        Preconditions.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes() {
        return this.attributes;
    }

    @Override
    public boolean closed() {
        return this.closed.get();
    }

    @Override
    public void close() {
        if (this.closed.getAndSet(true)) {
            return;
        }

        StreamUtils.closeQuietly(this.socket);
    }

    @Override
    public int read() throws Connection.ConnectionException {
        int read = this.read(this.readOneByteBuffer, 0, 1);
        return read != -1 ?
                (this.readOneByteBuffer[0]) & 0xFF : -1;
    }

    @Override
    public int read(byte[] bytes, int offset, int length)
            throws Connection.ConnectionException {
        if (this.socket.isClosed() && this.incomingLength == 0) {
            return -1;
        }

        try {
            if (this.incomingLength == 0) this.receive();
            int bytesToRead = Math.min(length, this.incomingLength);
            byte[] incomingData = this.incomingPacket.getData();
            ArrayUtils.copy(incomingData, this.incomingOffset, bytes, offset, bytesToRead);
            this.incomingOffset += bytesToRead;
            this.incomingLength -= bytesToRead;
            return bytesToRead;
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public int availableBytes() {
        return this.incomingLength;
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        try {
            this.outBuffer.write(b);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws Connection.ConnectionException {
        try {
            this.outBuffer.write(bytes, offset, length);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        if (this.outBuffer.isEmpty()) return;

        try {
            this.outgoingPacket.setData(this.outBuffer.buffer(), 0, this.outBuffer.size());
            this.socket.send(this.outgoingPacket);
            this.outBuffer.reset();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    public DatagramSocket socket() {
        return this.socket;
    }

    public DatagramPacket outgoingPacket() {
        return this.outgoingPacket;
    }

    public DatagramPacket incomingPacket() {
        return this.incomingPacket;
    }

    private static final String toStringFormat = decode("");

    @Override
    public String toString() {
        return String.format(toStringFormat, this.localAddress, this.remoteAddress);
    }

    public void receive() throws IOException {
        this.socket.receive(this.incomingPacket);
        this.incomingOffset = this.incomingPacket.getOffset();
        this.incomingLength = this.incomingPacket.getLength();
    }

    /** Reverses the XOR masking of an embedded string literal. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (21 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
