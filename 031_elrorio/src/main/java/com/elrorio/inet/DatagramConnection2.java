package com.elrorio.inet;

import com.elrorio.util.Sequence;
import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;
import com.elrorio.util.Time;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramConnection2
        implements Transport, EndpointDispatchListener, StateHandler
{
    private static final Time ONE_SECOND = Time.seconds(1L);
    private static final int BUFFER_SIZE = 65536;

    private final Serializer<ChannelEndpoint> codec;
    private final Logger logger;

    private final int maxPacketSize;
    private final int windowSize;
    private final int resendTimeout;
    private final int maxResends;
    private final int keepAliveInterval;
    private final int ackTimeout;

    private final Integer bufferSize;

    private Time idleTimeout;

    private InetSocketAddress localAddress;
    private Sequence sequenceCounter;
    private EndpointChannel channel;
    private EndpointDispatcher session;
    private static final String[] lookupStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public DatagramConnection2(Serializer<ChannelEndpoint> codec, int windowSize, int resendTimeout, int maxResends, int ackTimeout, int maxPacketSize, int keepAliveInterval, Integer bufferSize, Time idleTimeout, Logger logger)
    {
        boolean flag = ControlFlags.flag;
        Preconditions.checkNotNull(this.codec = codec);
        Preconditions.checkGreaterOrEqual(this.maxPacketSize = maxPacketSize, 0L, lookupStrings[3]);
        Preconditions.checkGreaterOrEqual(this.windowSize = windowSize, 0L, lookupStrings[1]);

        Preconditions.checkGreaterOrEqual(this.resendTimeout = resendTimeout, 0L, lookupStrings[7]);
        Preconditions.checkGreaterOrEqual(this.maxResends = maxResends, 0L, lookupStrings[6]);
        Preconditions.checkGreaterOrEqual(this.ackTimeout = ackTimeout, 0L, lookupStrings[5]);
        Preconditions.checkGreaterOrEqual(this.keepAliveInterval = keepAliveInterval, 0L, lookupStrings[4]);
        Preconditions.checkNotNull(this.idleTimeout = idleTimeout);
        Preconditions.checkArgument(bufferSize == null || bufferSize > 0, lookupStrings[2]);
        this.bufferSize = bufferSize;
        Preconditions.checkNotNull(this.logger = logger);
        if (flag) {
            Message.flag = !Message.flag;
        }
    }

    @Override
    public int getChannelId()
    {
        return maxPacketSize;
    }

    @Override
    public void connect(InetSocketAddress address)
            throws IOException
    {
        Preconditions.checkNotNull(address);

        localAddress = address;
        try
        {
            initSequenceCounter();
            initChannel();
            startSession();
            logStarted();
        }
        catch (Throwable e)
        {
            close();

            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void close()
    {
        closeSession();
        closeChannel();

        logStopped();
    }

    @Override
    public InetSocketAddress getRemoteAddress()
    {
        return localAddress;
    }

    @Override
    public DataChannel sendFrom(InputStream in, InetSocketAddress target, TransferTimer timer)
    {
        boolean flag = ControlFlags.flag;
        int channelId = (int) sequenceCounter.nextValue();
        timer.setPriority(windowSize);

        DataChannel dataChannel = new ReliableStreamSender(
            channelId,
            in,
            target,
            session,
            resendTimeout,
            maxResends,
            ackTimeout,
            maxPacketSize,
            idleTimeout,
            timer,
            true,
            logger
        );
        if (Message.flag)
            ControlFlags.flag = !flag;

        return dataChannel;
    }

    @Override
    public DataChannel receiveInto(OutputStream out, InetSocketAddress target)
    {
        int channelId = (int) sequenceCounter.nextValue();
        return new ReliableConnection(channelId, out, true, target, session, maxPacketSize, keepAliveInterval, idleTimeout, false, logger);
    }

    @Override
    public DataChannel sendFromChannel(int channelId, InputStream in, InetSocketAddress target, TransferTimer timer)
    {
        timer.setPriority(windowSize);
        return new ReliableStreamSender(channelId, in, target, session, resendTimeout, maxResends, ackTimeout, maxPacketSize, idleTimeout, timer, false, logger);
    }

    @Override
    public DataChannel receiveFromChannel(int channelId, OutputStream out, InetSocketAddress target)
    {
        return new ReliableConnection(channelId, out, false, target, session, maxPacketSize, keepAliveInterval, idleTimeout, true, logger);
    }

    @Override
    public void onResult(EndpointDispatcher sender, ChannelEndpoint result)
    {
        try
        {
            result.handle(this);
        }
        catch (Exception e) { }
    }


    @Override
    public void onError(EndpointDispatcher sender, Throwable error)
    {
        logError(lookupStrings[9], error);
    }

    @Override
    public void handle(SizedMessage msg)
    {
        IntValueMessage clearMessage = new IntValueMessage(msg.channelId);
        clearMessage.remoteAddress = msg.remoteAddress;

        deliver(clearMessage);
    }

    private void deliver(ChannelEndpoint msg)
    {
        try
        {
            channel.send(msg);
        }
        catch (Throwable e)
        {
            logFinerError(e);
        }
    }

    private void initSequenceCounter()
    {
        sequenceCounter = new Sequence(0L, 2147483647L);
    }

    private void initChannel()
            throws Exception
    {
        DatagramSocket socket = createDatagramSocket();
        channel = new EndpointDatagramChannel(socket, codec, BUFFER_SIZE);
    }

    private DatagramSocket createDatagramSocket()
            throws Exception
    {
        DatagramSocket socket = new DatagramSocket(localAddress);
        socket.setReuseAddress(true);
        socket.setSoTimeout((int) ONE_SECOND.toMillis());

        if (bufferSize != null)
        {
            socket.setSendBufferSize(bufferSize);
            socket.setReceiveBufferSize(bufferSize);
        }
        localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
        return socket;
    }

    protected void startSession()
    {
        session = new EndpointDispatcher(channel);
        session.start(this);
    }

    private void closeSession()
    {
        if (session != null)
        {
            session.close();
        }
    }

    private void closeChannel()
    {
        if (channel != null)
        {
            channel.close();
        }
    }

    private void logStarted()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, String.format(lookupStrings[10], localAddress));
        }
    }

    private void logStopped()
    {
        if (logger.isLoggable(Level.INFO))
        {
            logger.log(Level.INFO, String.format(lookupStrings[0], localAddress));
        }
    }

    private void logError(String message, Throwable error)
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
            logger.log(Level.FINER, lookupStrings[8], error);
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(96 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] ccs) {
        for (int i = 0, l = ccs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 96;
                    break;
            }
            ccs[i] = (char) (ccs[i] ^ key);
        }
        return new String(ccs).intern();
    }

}
