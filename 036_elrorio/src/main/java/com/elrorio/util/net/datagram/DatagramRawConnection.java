package com.elrorio.util.net.datagram;

import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Datagram raw connections. The connection uses <tt>DatagramSocket</tt> to handle blocking read and write calls.
 * Blocking read is limited by the socket receiving timeout. For write operations, the connection buffers data in
 * a byte array output stream and sends it as one data block when flushed.
 */
public class DatagramRawConnection implements SyncRawConnection
{
    // do not exceed this theoretical packet size
    public static final int DATAGRAM_PACKET_SIZE = 65536;

    private static final String CONNECTION_TEXT = decode("", 1, 13, 49, 114, 41);

    private final DatagramSocket socket;

    private final long creationTime;
    private final Map<Object, Object> attributes;
    private final byte[] readOneByteBuffer;
    private final DatagramPacket outgoingPacket;
    private final DatagramPacket incomingPacket;
    private final ByteArrayOutputStream outBuffer;

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;

    public DatagramRawConnection(DatagramSocket socket)
    {
        Preconditions.checkNotNull(socket);
        this.socket = socket;

        creationTime = Clock.now();
        localAddress = new TransportAddress((InetSocketAddress)this.socket.getLocalSocketAddress());
        remoteAddress = new TransportAddress((InetSocketAddress)this.socket.getRemoteSocketAddress());
        attributes = new ConcurrentHashMap<Object, Object>();
        readOneByteBuffer = new byte[1];
        outgoingPacket= new DatagramPacket(new byte[0], 0);
        incomingPacket = new DatagramPacket(new byte[DATAGRAM_PACKET_SIZE], DATAGRAM_PACKET_SIZE);
        outBuffer = new ByteArrayOutputStream();
    }

    @Override
    public long creationTime()
    {
        return creationTime;
    }

    @Override
    public TransportAddress localAddress()
    {
        return localAddress;
    }

    public void localAddress(TransportAddress localAddress)
    {
        Preconditions.checkNotNull(localAddress);
        this.localAddress = localAddress;
    }

    @Override
    public TransportAddress remoteAddress()
    {
        return remoteAddress;
    }

    public void remoteAddress(TransportAddress remoteAddress)
    {
        Preconditions.checkNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public Map<Object, Object> attributes()
    {
        return attributes;
    }

    @Override
    public boolean closed()
    {
        return socket.isClosed();
    }

    @Override
    public void close()
    {
        IoUtils.closeQuietly(socket);
    }

    // read section
    /**
     * Waits for a packet up to the socket timeout and throws a read timeout when no data arrives.
     */
    @Override
    public int read() throws Connection.ConnectionException
    {
        return read(readOneByteBuffer, 0, 1) != -1 ? (readOneByteBuffer[0] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] block, int offset, int len) throws Connection.ConnectionException
    {
        if (socket.isClosed()) return -1;

        try
        {
            socket.receive(incomingPacket);
            int readLength = Math.min(len, incomingPacket.getLength()); // read only the maximum requested bytes;
            ArrayUtils2.copy(incomingPacket.getData(), incomingPacket.getOffset(), block, offset, readLength);
            return readLength;
        }
        catch (InterruptedIOException e)
        {
            throw new Connection.ReadTimeoutException(e);
        }
        catch (Exception e)
        {
            throw Connection.ConnectionException.wrap(e);
        }
    }
    // end of read section

    // write section
    @Override
    public void write(byte value) throws Connection.ConnectionException
    {
        try
        {
            outBuffer.write(value);
        }
        catch (Exception e)
        {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public void write(byte[] block, int offset, int len) throws Connection.ConnectionException
    {
        try
        {
            outBuffer.write(block, offset, len);
        }
        catch (Exception e)
        {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException
    {
        if (outBuffer.isEmpty()) return;

        try
        {
            // set the packet's underlying data and flush it to the socket
            outgoingPacket.setData(outBuffer.buffer(), 0, outBuffer.size());
            socket.send(outgoingPacket);
            outBuffer.reset();
        }
        catch (Exception e)
        {
            throw new Connection.WriteException(e);
        }
    }
    // end of write section

    public DatagramSocket socket()
    {
        return socket;
    }

    /**
     * Connection's outgoing data packet used to send underlying byte block.
     */
    public DatagramPacket outgoingPacket()
    {
        return outgoingPacket;
    }

    /**
     * Connection's incoming data packet used to receive underlying byte block.
     */
    public DatagramPacket incomingPacket()
    {
        return incomingPacket;
    }

    @Override
    public String toString()
    {
        return String.format(CONNECTION_TEXT, localAddress, remoteAddress);
    }

    // restores a string kept in scrambled form by xoring each character with the repeating key
    private static String decode(String text, int... key)
    {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            chars[index] = (char)(chars[index] ^ key[index % key.length]);
        }
        return new String(chars).intern();
    }
}
