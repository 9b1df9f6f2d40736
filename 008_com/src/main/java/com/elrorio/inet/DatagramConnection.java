package com.elrorio.inet;

import com.elrorio.inet.connection.RateController;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Sequence;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatagramConnection implements SocketAdapter, TaskListener, WindowedMessageHandler {

    private static final Time SOCKET_TIMEOUT = new Time(1L, TimeUnit.SECONDS);
    private static final int RECEIVE_BUFFER_SIZE = 0x10000;
    private static final DataCodec<AddressedMessage> DEFAULT_CODEC = MessageCodec4.createDefault();
    private static final int DEFAULT_CHANNELS = 0xa;
    private static final int DEFAULT_PACKET_SIZE = 0x41c;
    private static final int DEFAULT_BUFFER_SIZE = 0x1000;
    private static final Time DEFAULT_TIMEOUT = new Time(30L, TimeUnit.SECONDS);
    private static final int DEFAULT_SOCKET_BUFFER = 0x400000;


    private final DataCodec<AddressedMessage> codec;
    private final Logger logger;
    private final int packetSize;
    private final int windowSize;
    private final int bufferSize;
    private final Integer socketBufferSize;

    private Time timeout;
    private InetSocketAddress address;
    private Sequence sequence;
    private MessageChannel channel;
    private ChannelCallback dispatcher;

    private static final String[] STRINGS = {
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars(""))
    };

    public static SocketAdapter create(int packetSize, int windowSize, int bufferSize) {
        return new DatagramConnection(packetSize, windowSize, bufferSize, DEFAULT_SOCKET_BUFFER, DEFAULT_TIMEOUT);
    }

    public static SocketAdapter create(int packetSize) {
        return new DatagramConnection(packetSize, DEFAULT_PACKET_SIZE, DEFAULT_BUFFER_SIZE, DEFAULT_SOCKET_BUFFER, DEFAULT_TIMEOUT);
    }

    public static SocketAdapter createDefault() {
        return create(DEFAULT_CHANNELS);
    }

    public DatagramConnection(
            DataCodec<AddressedMessage> codec, int packetSize,
            int windowSize, int bufferSize, Integer socketBufferSize,
            Time timeout
    ) {
        Assert.notNull(codec);
        this.codec = codec;

        Assert.greater(packetSize, 0L, STRINGS[1]);
        this.packetSize = packetSize;

        Assert.greater(windowSize, 0L, STRINGS[2]);
        this.windowSize = windowSize;

        Assert.greater(bufferSize, 0L, STRINGS[4]);
        this.bufferSize = bufferSize;

        Assert.notNull(timeout);
        this.timeout = timeout;

        Assert.isTrue(socketBufferSize == null || socketBufferSize > 0, STRINGS[3]);
        this.socketBufferSize = socketBufferSize;

        logger = Logger.getLogger(STRINGS[0]);
    }

    public DatagramConnection(
            int packetSize, int windowSize, int bufferSize, Integer socketBufferSize,
            Time timeout
    ) {
        this(DEFAULT_CODEC, packetSize, windowSize, bufferSize, socketBufferSize, timeout);
    }

    public Time getTimeout() {
        return timeout;
    }

    public void setTimeout(Time timeout) {
        Assert.notNull(timeout);
        this.timeout = timeout;
    }

    public void connect(InetSocketAddress serverAddr) throws IOException {
        Assert.notNull(serverAddr);
        address = serverAddr;

        try {
            createSequence();
            createChannel();
            startReceiver();

            logStarted();
        } catch (Throwable th) {
            disconnect();
            throw IOTools.ioException(th);
        }
    }

    public void disconnect() {
        stopReceiver();
        closeChannel();

        logClosed();
    }

    public InetSocketAddress getRemoteAddress() {
        return address;
    }

    public StreamConnection createReader(
            InputStream inputStream,
            InetSocketAddress clientAddress,
            RateController options
    ) {
        int id = (int) sequence.nextValue();
        return new ConnectionHandler(
                id, inputStream, clientAddress, channel,
                dispatcher, packetSize, windowSize, bufferSize,
                timeout, options, true
        );
    }

    public StreamConnection createWriter(
            OutputStream outputStream,
            InetSocketAddress clientAddress
    ) {
        int id = (int) sequence.nextValue();
        return new ReliableSender(id, outputStream, clientAddress, channel, dispatcher, packetSize, timeout, false);
    }

    public StreamConnection createReader(
            int id, InputStream inputStream,
            InetSocketAddress clientAddress, RateController options
    ) {
        return new ConnectionHandler(
                id, inputStream, clientAddress, channel,
                dispatcher, packetSize, windowSize, bufferSize,
                timeout, options, false
        );
    }

    public StreamConnection createWriter(
            int id,
            OutputStream outputStream,
            InetSocketAddress clientAddress
    ) {
        return new ReliableSender(id, outputStream, clientAddress, channel, dispatcher, packetSize, timeout, true);
    }

    public void onEvent(AddressedMessage event) {
        try {
            event.accept(this);
        } catch (Exception ex) {
            //ignore
        }
    }

    public void onError(Throwable th) {
        logWarning(STRINGS[6], th);
    }

    public void finish(WindowedMessage message) {
        PacketBatch packetBatch = new PacketBatch(message.streamId);
        packetBatch.payload = message.payload;
        send(packetBatch);
    }

    private void send(AddressedMessage message) {
        try {
            channel.write(message);
        } catch (Throwable th) {
            logDebugError(th);
        }
    }

    private void createSequence() {
        sequence = new Sequence(0L, Integer.MAX_VALUE);
    }

    private void createChannel() throws Exception {
        DatagramSocket socket = createSocket();

        channel = new DatagramTransport(socket, codec, RECEIVE_BUFFER_SIZE);
    }

    private DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket(address);
        socket.setReuseAddress(true);
        if (socketBufferSize != null) {
            socket.setSendBufferSize(socketBufferSize);
            socket.setReceiveBufferSize(socketBufferSize);
        }
        socket.setSoTimeout((int) SOCKET_TIMEOUT.toMillis());

        address = (InetSocketAddress) socket.getLocalSocketAddress();
        return socket;
    }

    protected void startReceiver() {
        dispatcher = new Receiver(channel);
        dispatcher.handle(this);
    }

    private void stopReceiver() {
        if (dispatcher != null) {
            dispatcher.reset();
        }
    }

    private void closeChannel() {
        if (channel != null) {
            channel.close();
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[7], address));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[5], address));
        }
    }

    private void logWarning(String message, Throwable th) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, th);
        }
    }

    private void logDebugError(Throwable th) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, STRINGS[8], th);
        }
    }

    // Masks the first character of a single-character constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Restores a masked string constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
