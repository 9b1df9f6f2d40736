package com.elrorio.util.net.datagram;

import com.elrorio.util.Clock;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Preconditions;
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

    // constants -------------------------------------------------------------------------------------------------------

    public static final int DATAGRAM_PACKET_SIZE = 1024 * 64;

    // fields ----------------------------------------------------------------------------------------------------------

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

    // construction ----------------------------------------------------------------------------------------------------

    public DatagramRawConnection(DatagramSocket socket) {
        Preconditions.checkNotNull(socket);

        this.socket = socket;

        creationTime = Clock.millis();
        this.localAddress = new TransportAddress((InetSocketAddress)this.socket.getLocalSocketAddress());
        this.remoteAddress = new TransportAddress((InetSocketAddress)this.socket.getRemoteSocketAddress());
        attributes = new ConcurrentHashMap<>();
        readOneByteBuffer = new byte[1];
        outgoingPacket = new DatagramPacket(new byte[0], 0);
        incomingPacket = new DatagramPacket(new byte[DATAGRAM_PACKET_SIZE], DATAGRAM_PACKET_SIZE);
        outBuffer = new ByteArrayOutputStream();
        closed = new AtomicBoolean(false);
    }

    // access ----------------------------------------------------------------------------------------------------------

    @Override
    public long creationTime() {
        return creationTime;
    }

    @Override
    public TransportAddress localAddress() {
        return localAddress;
    }

    public void localAddress(TransportAddress localAddress) {
        Preconditions.checkNotNull(localAddress);

        this.localAddress = localAddress;
    }

    @Override
    public TransportAddress remoteAddress() {
        return remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress) {
        Preconditions.checkNotNull(remoteAddress);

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
        StreamUtils.closeQuietly(socket);
    }

    @Override
    public int read() throws Connection.ConnectionException {
        int n = read(readOneByteBuffer, 0, 1);
        return n != -1 ? (readOneByteBuffer[0] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            if (socket.isClosed() && incomingLength == 0) {
                return -1;
            }

            if (incomingLength == 0) {
                receive();
            }
            int n = Math.min(length, incomingLength);
            ArrayUtil.copy(incomingPacket.getData(), incomingOffset, buffer, offset, n);
            incomingOffset += n;
            incomingLength -= n;

            return n;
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
        if (outBuffer.isEmpty()) {
            return;
        }
        try {
            outgoingPacket.setData(outBuffer.getBuf(), 0, outBuffer.getCount());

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

    // public/protected methods ----------------------------------------------------------------------------------------

    public void receive() throws IOException {
        socket.receive(incomingPacket);
        incomingOffset = incomingPacket.getOffset();
        incomingLength = incomingPacket.getLength();
    }

    // encoded string constants ----------------------------------------------------------------------------------------

    private static final String toStringFormat = decode("", 95);

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 27;
                    break;
                case 4:
                    key = 125;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
