package com.elrorio.util.net.datagram;

import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.Clock;
import com.elrorio.util.Duration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.AbstractService;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.socket.SocketParameters;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UDP data packet acceptor.
 * The acceptor uses a <tt>DatagramSocket</tt> to listen for incoming datagram packets.
 * For incoming datagrams, it creates new virtual connections (<tt>DatagramConnection</tt>) identified by the remote
 * host and port. The connection acts as a wrapper of the hosts and port and allows messages from the same host and
 * port to to be received and written using callbacks via the <tt>AsyncConnector.Listener</tt>. Writing is handled by
 * forwarding write operations to the <tt>DatagramSocket</tt>.
 */
public class DatagramAcceptor extends AbstractService<AsyncConnector.Listener<AsyncRawConnection>> implements AsyncConnector<AsyncRawConnection>
{
    //do not exceed this theoretical packet size
    private static final int DATAGRAM_PACKET_SIZE = 65536;

    private static final String[] TEXTS = {
        decode("", 82, 90, 74, 64, 118),
        decode("", 82, 90, 74, 64, 118),
        decode("", 82, 90, 74, 64, 118),
        decode("", 82, 90, 74, 64, 118)
    };

    private static final String CONNECTION_TEXT = decode("", 115, 35, 59, 86, 98);

    private final TransportAddress address;
    private final Duration timeout;
    private final SocketParameters socketParameters;
    private final ExecutorService executorService;
    private final Map<InetSocketAddress, DatagramConnection> connections;

    private DatagramSocket socket;
    private TransportAddress boundAddress;
    private DatagramPacket incomingPacket;

    public DatagramAcceptor(TransportAddress address, Duration timeout, SocketParameters socketParameters, ExecutorService executorService)
    {
        Preconditions.checkNotNull(address);
        this.address = address;

        Preconditions.checkNotNull(timeout);
        this.timeout = timeout;

        Preconditions.checkNotNull(socketParameters);
        this.socketParameters = socketParameters;

        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;

        connections = new ConcurrentHashMap<InetSocketAddress, DatagramConnection>();
    }

    @Override
    public TransportAddress boundAddress()
    {
        return boundAddress;
    }

    @Override
    public String toString()
    {
        return TEXTS[3] + address +
            TEXTS[1] + executorService +
            TEXTS[2] + socket +
            TEXTS[0] + boundAddress +
        '}';
    }

    // start-stop section
    @Override
    protected void actualStart() throws Exception
    {
        initAcceptor();
        boundAddress = new TransportAddress(socket.getLocalAddress(), socket.getLocalPort());
        incomingPacket = new DatagramPacket(new byte[DATAGRAM_PACKET_SIZE], DATAGRAM_PACKET_SIZE);

        // submit the process to get data from the UDP socket
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                DatagramAcceptor.this.run();
            }
        });
    }

    @Override
    protected void actualStop()
    {
        IoUtils.closeQuietly(socket);
    }

    protected void initAcceptor() throws Exception
    {
        socket = new DatagramSocket(address.asSocketAddress());
        socketParameters.applyTo(socket);
    }
    // end of start-stop section

    // background process section
    protected void run()
    {
        /**
         * continuously copy data from the socket in read pre-defined block size in the created datagram packet
         * based on the "from host and port", forward the block data for further processing.
         */
        try
        {
            while (isStarted())
            {
                try
                {
                    socket.receive(incomingPacket);
                    processConnectionData();
                }
                catch (SocketTimeoutException e)
                {
                    // be nice, check for stop-cancel
                }
            }
        }
        catch (Exception e)
        {
            processError(e);
        }
    }

    protected void processConnectionData()
    {
        // find the connection and post the data, copying data buffer because the underlying buffer is reused
        connectionFor((InetSocketAddress)incomingPacket.getSocketAddress())
            .put(ArrayUtils2.copy(incomingPacket.getData(), incomingPacket.getOffset(), new byte[incomingPacket.getLength()], 0, incomingPacket.getLength()));
    }

    protected void processError(Exception e)
    {
        if (isStarted())
        {
            listener.onError(this, e);
            stop();
        }
    }

    protected void onConnectionClosed(DatagramConnection connection)
    {
        connections.remove(connection.remoteAddress().asSocketAddress());
    }
    // end of background process section

    /**
     * Write block to the datagram socket based on the "address by host and port".
     */
    protected void write(byte[] block, int offset, int len, InetSocketAddress target) throws Exception
    {
        socket.send(new DatagramPacket(block, offset, len, target));
    }

    // utility section

    private DatagramConnection connectionFor(InetSocketAddress socketAddress)
    {
        DatagramConnection connection = connections.get(socketAddress);
        if (connection == null)
        {
            connection = new DatagramConnection(new TransportAddress((InetSocketAddress)socket.getLocalSocketAddress()), new TransportAddress(socketAddress));
            connections.put(socketAddress, connection);
            postConnectionAvailable(connection);
        }
        return connection;
    }

    private void postConnectionAvailable(final DatagramConnection connection)
    {
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConnection(DatagramAcceptor.this, connection);
            }
        });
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
    // end utility section

    /**
     * Virtual DatagramSocket virtual connection.
     */
    public class DatagramConnection implements AsyncRawConnection, Runnable
    {
        private final long creationTime;
        private final TransportAddress localAddress;
        private final TransportAddress remoteAddress;
        private final InetSocketAddress remoteSocketAddress;
        private final Map<Object, Object> attributes;
        private final BlockingQueue<byte[]> blocks;
        private final AtomicBoolean closed;
        private final byte[] oneByteBuffer;

        private AsyncRawConnection.Listener listener;

        public DatagramConnection(TransportAddress localAddress, TransportAddress remoteAddress)
        {
            creationTime = Clock.now();

            Preconditions.checkNotNull(localAddress);
            this.localAddress = localAddress;

            Preconditions.checkNotNull(remoteAddress);
            this.remoteAddress = remoteAddress;
            remoteSocketAddress = this.remoteAddress.asSocketAddress();

            attributes = new ConcurrentHashMap<Object, Object>();
            blocks = new LinkedBlockingDeque<byte[]>();
            closed = new AtomicBoolean(false);
            oneByteBuffer = new byte[1];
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

        @Override
        public TransportAddress remoteAddress()
        {
            return remoteAddress;
        }

        @Override
        public Map<Object, Object> attributes()
        {
            return attributes;
        }

        // listen section
        @Override
        public void start(AsyncRawConnection.Listener listener) throws Connection.ConnectionException
        {
            Preconditions.checkNotNull(listener);
            this.listener = listener;
            executorService.submit(this);
        }

        @Override
        public boolean closed()
        {
            return closed.get();
        }

        @Override
        public void close()
        {
            if (closed.getAndSet(true)) return;
            onConnectionClosed(this);
            if (listener != null) listener.onClosed(this);
        }
        // end of listen section

        // write section
        @Override
        public void write(byte value) throws Connection.ConnectionException
        {
            oneByteBuffer[0] = value;
            write(oneByteBuffer, 0, 1);
        }

        @Override
        public void write(byte[] block, int offset, int len) throws Connection.ConnectionException
        {
            try
            {
                DatagramAcceptor.this.write(block, offset, len, remoteSocketAddress);
            }
            catch (Exception e)
            {
                throw new Connection.WriteException(e);
            }
        }

        @Override
        public void flush() throws Connection.ConnectionException {}
        // end of write section

        // background process section
        public void put(byte[] block)
        {
            blocks.offer(block);
        }

        @Override
        public void run()
        {
            try
            {
                while (!closed.get())
                {
                    readNextData();
                }
            }
            catch (Throwable e)
            {
                processError(e);
            }
        }
        // end of background process section

        @Override
        public String toString()
        {
            return String.format(CONNECTION_TEXT, localAddress, remoteAddress);
        }

        protected void readNextData() throws IOException
        {
            try
            {
                byte[] block = blocks.poll(timeout.toMillis(), TimeUnit.MILLISECONDS);
                if (block != null)
                {
                    listener.onData(this, block, 0, block.length);
                }
                else
                {
                    listener.onIdle(this);
                }
            }
            catch (InterruptedException e) {}
        }

        protected void processError(Throwable e)
        {
            if (!closed.get()) listener.onError(this, e);
        }
    }
}
