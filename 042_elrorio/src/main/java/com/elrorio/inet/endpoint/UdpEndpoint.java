package com.elrorio.inet.endpoint;

import com.elrorio.inet.connection.Connection2;
import com.elrorio.inet.connection.DatagramConnection;
import com.elrorio.inet.connection.DispatchListener;
import com.elrorio.inet.connection.InputConnection;
import com.elrorio.inet.connection.MessageConnection2;
import com.elrorio.inet.connection.PacketDispatcher;
import com.elrorio.inet.connection.RateController;
import com.elrorio.inet.connection.Source;
import com.elrorio.inet.packet.Acknowledger;
import com.elrorio.inet.packet.Chunk;
import com.elrorio.inet.packet.CloseMessage;
import com.elrorio.inet.packet.ErrorPacket;
import com.elrorio.util.BoundedCounter;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpEndpoint implements Endpoint, DispatchListener, Acknowledger
{
    private static final Time TIMEOUT;

    private static final int BUFFER_SIZE = 65536;

    private final DataCodec<Chunk> codec;
    private final Logger logger;
    private final int channels;
    private final int windowSize;
    private final int retryLimit;
    private final int backlogLimit;
    private final int port;
    private final int queueLimit;
    private final Integer socketBufferSize;
    private Time interval;
    private InetSocketAddress address;
    private BoundedCounter counter;
    private Connection2 connection;
    private PacketDispatcher dispatcher;

    public UdpEndpoint(DataCodec<Chunk> codec, int channels, int windowSize, int retryLimit, int backlogLimit, int port, int queueLimit, Integer socketBufferSize, Time interval, Logger logger)
    {
        Preconditions.requireNonNull(codec);
        this.codec = codec;
        Preconditions.checkGreater(port, 0L, strings[3]);
        this.port = port;
        Preconditions.checkGreater(channels, 0L, strings[8]);
        int[] currentSeed = getSeed();
        this.channels = channels;
        Preconditions.checkGreater(windowSize, 0L, strings[5]);
        this.windowSize = windowSize;
        Preconditions.checkGreater(retryLimit, 0L, strings[6]);
        this.retryLimit = retryLimit;
        Preconditions.checkGreater(backlogLimit, 0L, strings[2]);
        this.backlogLimit = backlogLimit;
        Preconditions.checkGreater(queueLimit, 0L, strings[9]);
        this.queueLimit = queueLimit;
        Preconditions.requireNonNull(interval);
        this.interval = interval;
        Preconditions.checkArgument(socketBufferSize == null || socketBufferSize > 0, strings[10]);
        this.socketBufferSize = socketBufferSize;
        Preconditions.requireNonNull(logger);
        this.logger = logger;
        if (currentSeed != null)
        {
            Preconditions.Flow.setMarker("");
        }
    }

    @Override
    public int getPort()
    {
        return port;
    }

    @Override
    public void open(InetSocketAddress address) throws IOException
    {
        Preconditions.requireNonNull(address);
        this.address = address;

        try
        {
            initCounter();
            openConnection();
            startDispatcher();

            logOpened();
        }
        catch (Throwable error)
        {
            close();
            throw StreamUtils.toIOException(error);
        }
    }

    @Override
    public void close()
    {
        closeSession();
        closeSocket();

        logClosed();
    }

    @Override
    public InetSocketAddress getLocalAddress()
    {
        return address;
    }

    @Override
    public Source openInput(InputStream stream, InetSocketAddress address, RateController controller)
    {
        int id = (int) counter.nextLow();
        controller.setChannels(channels);
        return new InputConnection(id, stream, address, dispatcher, windowSize, retryLimit, backlogLimit, port, interval, controller, true, logger);
    }

    @Override
    public Source openOutput(OutputStream stream, InetSocketAddress address)
    {
        int id = (int) counter.nextLow();
        return new MessageConnection2(id, stream, true, address, dispatcher, port, queueLimit, interval, false, logger);
    }

    @Override
    public Source openInput(int id, InputStream stream, InetSocketAddress address, RateController controller)
    {
        controller.setChannels(channels);
        return new InputConnection(id, stream, address, dispatcher, windowSize, retryLimit, backlogLimit, port, interval, controller, false, logger);
    }

    @Override
    public Source openOutput(int id, OutputStream stream, InetSocketAddress address)
    {
        return new MessageConnection2(id, stream, false, address, dispatcher, port, queueLimit, interval, true, logger);
    }

    @Override
    public void onPacket(PacketDispatcher dispatcher, Chunk packet)
    {
        try
        {
            packet.handle(this);
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    public void onError(PacketDispatcher dispatcher, Throwable error)
    {
        logWarning(strings[4], error);
    }

    @Override
    public void onErrorPacket(ErrorPacket packet)
    {
        CloseMessage message = new CloseMessage(packet.code);
        message.errorText = packet.errorText;
        send(message);
    }

    private void send(Chunk packet)
    {
        try
        {
            connection.send(packet);
        }
        catch (Throwable error)
        {
            logFinerError(error);
        }
    }

    private void initCounter()
    {
        counter = new BoundedCounter(0L, Integer.MAX_VALUE);
    }

    private void openConnection() throws Exception
    {
        DatagramSocket socket = createSocket();
        connection = new DatagramConnection(socket, codec, BUFFER_SIZE);
    }

    private DatagramSocket createSocket() throws Exception
    {
        DatagramSocket socket = new DatagramSocket(address);
        try
        {
            socket.setReuseAddress(true);
            socket.setSoTimeout((int) TIMEOUT.toMillis());
            if (socketBufferSize != null)
            {
                socket.setSendBufferSize(socketBufferSize);
                socket.setReceiveBufferSize(socketBufferSize);
            }
        }
        catch (Exception error)
        {
            throw passThrough(error);
        }

        address = (InetSocketAddress) socket.getLocalSocketAddress();
        return socket;
    }

    protected void startDispatcher()
    {
        dispatcher = new PacketDispatcher(connection);
        dispatcher.setListener(this);
    }

    private void closeSession()
    {
        if (dispatcher != null)
        {
            dispatcher.close();
        }
    }

    private void closeSocket()
    {
        if (connection != null)
        {
            connection.close();
        }
    }

    private void logOpened()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, String.format(strings[1], address));
        }
    }

    private void logClosed()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, String.format(strings[0], address));
        }
    }

    private void logWarning(String message, Throwable error)
    {
        if (logger.isLoggable(Level.WARNING) && error.getClass() != OutOfMemoryError.class)
        {
            logger.log(Level.WARNING, message, error);
        }
    }

    private void logFinerError(Throwable error)
    {
        if (logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, strings[7], error);
        }
    }

    private static int[] seed;

    public static void setSeed(int[] seed)
    {
        UdpEndpoint.seed = seed;
    }

    public static int[] getSeed()
    {
        return seed;
    }

    private static final String[] strings;
    private static Exception passThrough(Exception error)
    {
        return error;
    }

    // decodes the string table: length-prefixed chunks, each character XOR-ed with a key and a seven-step mask
    static
    {
        String[] values = new String[11];
        int index = 0;
        setSeed(null);
        String source = "";
        int sourceLength = source.length();
        int k = 34;
        int pos = -1;
        int key = 12;
        int mode = -1;
        while (true)
        {
            String chunk = source.substring(++pos, pos + k);
            char[] chars = chunk.toCharArray();
            int n = chars.length;
            int offset = 0;
            do
            {
                int mask;
                switch (offset % 7)
                {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 122;
                    break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            }
            while (offset < n);

            String decoded = new String(chars).intern();
            values[index++] = decoded;
            pos += k;
            if (pos < sourceLength)
            {
                k = source.charAt(pos);
                continue;
            }
            if (mode == 0)
            {
                break;
            }
            source = "";
            sourceLength = source.length();
            k = 31;
            pos = -1;
            key = 18;
            mode = 0;
        }
        strings = values;
        TIMEOUT = Time.seconds(1L);
    }
}
