package com.elrorio.inet.datagram;

import com.elrorio.inet.channel.ConnectionStrategy;
import com.elrorio.inet.channel.DatagramConnection;
import com.elrorio.inet.channel.FrameConnection;
import com.elrorio.inet.channel.FrameTransport;
import com.elrorio.inet.channel.MessageDispatcher;
import com.elrorio.inet.channel.MessageListener2;
import com.elrorio.inet.channel.TransferSession;
import com.elrorio.inet.AckHandler;
import com.elrorio.inet.packet.Close;
import com.elrorio.inet.packet.Idle;
import com.elrorio.inet.packet.Packet;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.SynchronizedCounter;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpChannel implements DatagramEndpoint, MessageListener2, AckHandler {

    private static final Time soTimeout = Time.seconds(1);
    private static final String[] messages = decodeMessages();
    private static final int datagramBufferSize = 0x10000;

    private final DataCodec<Packet> codec;
    private final Logger logger;
    private final int maxRetries;
    private final int ackWindow;
    private final int sendWindow;
    private final int receiveWindow;
    private final int maxPacketSize;
    private final int resendDelay;
    private final Integer socketBufferSize;

    private Time timeout;
    private InetSocketAddress address;
    private SynchronizedCounter throttle;
    private FrameTransport transport;
    private MessageDispatcher dispatcher;

    /**
     * Decodes the message table from its length-prefixed, XOR-masked blocks.
     */
    private static String[] decodeMessages() {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int key = 67;
        int chunkLength = '"';
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            offset++;
            decoded[count++] = decodeChunk(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < data.length()) {
                chunkLength = data.charAt(offset);
            } else if (lastBlock) {
                return decoded;
            } else {
                data = "";
                key = 58;
                chunkLength = '\u0015';
                offset = -1;
                lastBlock = true;
            }
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public UdpChannel(DataCodec<Packet> codec, int maxRetries, int ackWindow, int sendWindow, int receiveWindow, int maxPacketSize, int resendDelay, Integer socketBufferSize, Time timeout, Logger logger) {
        Parameters.assertNotNull(codec);
        int mode = DefaultTransportFactory.getMode();

        this.codec = codec;

        Parameters.assertGreater(maxPacketSize, 0L, messages[4]);
        this.maxPacketSize = maxPacketSize;

        Parameters.assertGreater(maxRetries, 0L, messages[10]);
        this.maxRetries = maxRetries;

        Parameters.assertGreater(ackWindow, 0L, messages[7]);
        this.ackWindow = ackWindow;

        Parameters.assertGreater(sendWindow, 0L, messages[2]);
        this.sendWindow = sendWindow;

        Parameters.assertGreater(receiveWindow, 0L, messages[5]);
        this.receiveWindow = receiveWindow;

        Parameters.assertGreater(resendDelay, 0L, messages[6]);
        this.resendDelay = resendDelay;

        Parameters.assertNotNull(timeout);
        this.timeout = timeout;

        Parameters.assertTrue(socketBufferSize == null || socketBufferSize > 0,
                messages[3]);

        this.socketBufferSize = socketBufferSize;

        Parameters.assertNotNull(logger);
        this.logger = logger;

        if (mode != 0) {
            Parameters.setFlags(new int[1]);
        }
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public void bind(InetSocketAddress address) throws IOException {
        Parameters.assertNotNull(address);

        this.address = address;

        try {
            initThrottle();
            initTransport();
            initDispatcher();
            logBound();
        } catch (Throwable t) {
            close();
            throw StreamUtils.toIOException(t);
        }
    }

    public void close() {
        closeDispatcher();
        closeTransport();
        logClosed();
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public com.elrorio.inet.channel.Channel2 openInput(InputStream input, InetSocketAddress address, ConnectionStrategy strategy) {
        int id = (int) throttle.takeNext();
        int mode = DefaultTransportFactory.getMode();

        strategy.setMaxRetries(maxRetries);

        TransferSession session = new TransferSession(
                id, input, address, dispatcher, ackWindow, sendWindow, receiveWindow, maxPacketSize, timeout, strategy, true, logger);
        if (Parameters.getFlags() != null) {
            DefaultTransportFactory.setMode(++mode);
        }
        return session;
    }

    public com.elrorio.inet.channel.Channel2 openOutput(OutputStream output, InetSocketAddress address) {
        int id = (int) throttle.takeNext();
        return new FrameConnection(
                id, output, true, address, dispatcher, maxPacketSize, resendDelay, timeout, false, logger);
    }

    public com.elrorio.inet.channel.Channel2 openInput(int channelId, InputStream input, InetSocketAddress address, ConnectionStrategy strategy) {
        strategy.setMaxRetries(maxRetries);
        return new TransferSession(channelId, input, address, dispatcher, ackWindow, sendWindow, receiveWindow, maxPacketSize, timeout, strategy, false, logger);
    }

    public com.elrorio.inet.channel.Channel2 openOutput(int channelId, OutputStream output, InetSocketAddress address) {
        return new FrameConnection(channelId, output, false, address, dispatcher, maxPacketSize, resendDelay, timeout, true, logger);
    }

    public void onMessage(MessageDispatcher dispatcher, Packet packet) {
        try {
            packet.accept(this);
        } catch (Exception ignore) {
        }
    }

    public void onError(MessageDispatcher dispatcher, Throwable t) {
        logWarning(messages[1], t);
    }

    public void onIdle(Idle idle) {
        Close close = new Close(idle.channelId);
        close.destination = idle.destination;
        processPacket(close);
    }

    private void processPacket(Packet packet) {
        try {
            transport.send(packet);
        } catch (Throwable ignore) {
            logDebug(ignore);
        }
    }

    private void initThrottle() {
        throttle = new SynchronizedCounter(0, Integer.MAX_VALUE);
    }

    private void initTransport() throws Exception {
        DatagramSocket socket = createSocket();
        transport = new DatagramConnection(socket, codec, datagramBufferSize);
    }

    private DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket(address);
        try {
            socket.setReuseAddress(true);
            socket.setSoTimeout((int) soTimeout.toMillis());
            if (socketBufferSize != null) {
                socket.setSendBufferSize(socketBufferSize);
                socket.setReceiveBufferSize(socketBufferSize);
            }
        } catch (Exception ex) {
            throw wrap(ex);
        }

        address = (InetSocketAddress) socket.getLocalSocketAddress();
        return socket;
    }

    protected void initDispatcher() {
        dispatcher = new MessageDispatcher(transport);
        dispatcher.setListener(this);
    }

    private void closeDispatcher() {
        if (dispatcher != null) {
            dispatcher.close();
        }
    }

    private void closeTransport() {
        if (transport != null) {
            transport.close();
        }
    }

    private void logBound() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, CharTranslator.normalizeWhitespace(String.format(messages[8], address)));
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, CharTranslator.normalizeWhitespace(String.format(messages[0], address)));
        }
    }

    private void logWarning(String prefix, Throwable t) {
        if (logger.isLoggable(Level.WARNING) && t.getClass() != OutOfMemoryError.class) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(prefix), t);
        }
    }

    private void logDebug(Throwable t) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[9], t);
        }
    }

    private static Exception wrap(Exception ex) {
        return ex;
    }
}
