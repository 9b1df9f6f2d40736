package com.elrorio.inet;

import com.elrorio.Duration;
import com.elrorio.ExceptionConverter;
import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.Span;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SocketChannelHandler implements ProxyConnector, ResultListener, IndexedPacketHandler {

    private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(1L);

    private static final int BUFFER_SIZE = 65536;

    private final ReadWriter<AbstractSocketConfig> codec;
    private final Logger logger;
    private final int packetSize;
    private final int pendingLimit;
    private final int retryCount;
    private final int retryDelay;
    private final int windowSize;
    private final int maxOutstanding;
    private final Integer bufferSize;

    private Duration keepAlive;
    private InetSocketAddress address;
    private Span sequenceCounter;
    private Connection3 channel;
    private MessageDispatcher dispatcher;

    public SocketChannelHandler(ReadWriter<AbstractSocketConfig> codec, int packetSize, int pendingLimit, int retryCount,
                                int retryDelay, int windowSize, int maxOutstanding, Integer bufferSize,
                                Duration keepAlive, Logger logger) {

        Preconditions2.checkNotNull(codec);

        this.codec = codec;

        Preconditions2.checkGreaterOrEqual(windowSize, 0L, strings[6]);

        this.windowSize = windowSize;

        Preconditions2.checkGreaterOrEqual(packetSize, 0L, strings[5]);

        this.packetSize = packetSize;

        Preconditions2.checkGreaterOrEqual(pendingLimit, 0L, strings[4]);

        this.pendingLimit = pendingLimit;

        Preconditions2.checkGreaterOrEqual(retryCount, 0L, strings[9]);

        this.retryCount = retryCount;

        Preconditions2.checkGreaterOrEqual(retryDelay, 0L, strings[8]);

        this.retryDelay = retryDelay;

        Preconditions2.checkGreaterOrEqual(maxOutstanding, 0L, strings[3]);

        this.maxOutstanding = maxOutstanding;

        Preconditions2.checkNotNull(keepAlive);

        this.keepAlive = keepAlive;

        Preconditions2.checkArgument(bufferSize == null || bufferSize > 0, strings[7]);

        this.bufferSize = bufferSize;

        Preconditions2.checkNotNull(logger);

        this.logger = logger;
    }

    @Override
    public int getTimeout() {
        return windowSize;
    }

    @Override
    public void bind(InetSocketAddress address) throws IOException {
        Preconditions2.checkNotNull(address);

        this.address = address;

        try {
            initSequence();
            initChannel();
            startDispatcher();

            logStart();
        } catch (Throwable t) {
            close();

            throw ExceptionConverter.toIOException(t);
        }
    }

    @Override
    public void close() {
        stopDispatcher();
        closeChannel();

        logStop();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return address;
    }

    @Override
    public Connection wrapInputStream(InputStream is, InetSocketAddress address, WordCodec codec) {
        final int index = (int) sequenceCounter.takeStart();

        codec.setSpeed(packetSize);

        return new ConnectionSession(
                index,
                is,
                address,
                dispatcher,
                pendingLimit,
                retryCount,
                retryDelay,
                windowSize,
                keepAlive,
                codec,
                true,
                logger
        );
    }

    @Override
    public Connection wrapOutputStream(OutputStream os, InetSocketAddress address) {
        final int index = (int) sequenceCounter.takeStart();

        return new OutputSession(index, os, true, address, dispatcher, windowSize, maxOutstanding, keepAlive, false, logger);
    }

    @Override
    public Connection wrapInputStreamOnPort(int index, InputStream is, InetSocketAddress address, WordCodec codec) {
        codec.setSpeed(packetSize);

        return new ConnectionSession(
                index,
                is,
                address,
                dispatcher,
                pendingLimit,
                retryCount,
                retryDelay,
                windowSize,
                keepAlive,
                codec,
                false,
                logger
        );
    }

    @Override
    public Connection wrapOutputStreamOnPort(int index, OutputStream os, InetSocketAddress address) {
        return new OutputSession(index, os, false, address, dispatcher, windowSize, maxOutstanding, keepAlive, true, logger);
    }

    @Override
    public void onResult(MessageDispatcher dispatcher, AbstractSocketConfig result) {
        try {
            result.accept(this);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onFailure(MessageDispatcher dispatcher, Throwable throwable) {
        logWarning(strings[10], throwable);
    }

    @Override
    public void handle(IndexedPacket message) {
        final CountMessage response = new CountMessage(message.index);
        response.remoteAddress = message.remoteAddress;

        sendMessage(response);
    }

    private void sendMessage(AbstractSocketConfig message) {
        try {
            channel.send(message);
        } catch (Throwable t) {
            logFinerError(t);
        }
    }

    private void initSequence() {
        sequenceCounter = new Span(0L, 2147483647L);
    }

    private void initChannel() throws Exception {
        DatagramSocket socket = createSocket();

        channel = new UdpConnection(socket, codec, BUFFER_SIZE);
    }

    private DatagramSocket createSocket() throws Exception {
        DatagramSocket result = new DatagramSocket(address);

        result.setReuseAddress(true);
        result.setSoTimeout((int) DEFAULT_TIMEOUT.toMillis());

        if (bufferSize != null) {
            result.setSendBufferSize(bufferSize);
            result.setReceiveBufferSize(bufferSize);
        }

        address = (InetSocketAddress) result.getLocalSocketAddress();

        return result;
    }

    protected void startDispatcher() {
        dispatcher = new MessageDispatcher(channel);
        dispatcher.setListener(this);
    }

    private void stopDispatcher() {
        if (dispatcher != null) dispatcher.close();
    }

    private void closeChannel() {
        if (channel != null) channel.close();
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], address));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], address));
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING) && throwable.getClass() != OutOfMemoryError.class) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private void logFinerError(Throwable throwable) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, strings[0], throwable);
        }
    }

    private final static String[] strings;

    static {
        strings = new String[]{
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))
        };
    }

    private static char[] toCharBuffer(final String input) {
        final char[] r = input.toCharArray();
        if (r.length < 2) {
            r[0] ^= (char) 14;
        }
        return r;
    }

    private static String decodeString(final char[] input) {
        final int n = input.length;
        final char[] r = input;
        for (int i = 0; i < n; ++i) {
            final char key;
            switch (i % 5) {
                case 0:
                    key = (char) 99;
                    break;
                case 1:
                    key = (char) 119;
                    break;
                case 2:
                    key = (char) 80;
                    break;
                case 3:
                    key = (char) 37;
                    break;
                default:
                    key = (char) 14;
                    break;
            }
            final char[] array = r;
            final int n2 = i;
            array[n2] ^= key;
        }
        return new String(r).intern();
    }
}
