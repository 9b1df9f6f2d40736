package com.elrorio.inet;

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

public class UdpConnection implements ConnectionFactory2, MessageListener3, IdleHandler {

    private static final Time SOCKET_TIMEOUT = new Time(1L, TimeUnit.SECONDS);
    private static final int RECEIVE_BUFFER_SIZE = 65536;

    private static final DataCodec<AbstractEndpoint> DEFAULT_CODEC = MessageCodec6.createDefault();
    private static final int DEFAULT_WINDOW = 10;
    private static final int DEFAULT_PACKET_SIZE = 1052;
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final Time DEFAULT_TIMEOUT = new Time(30L, TimeUnit.SECONDS);
    private static final int DEFAULT_SOCKET_BUFFER = RECEIVE_BUFFER_SIZE * 64;

    private final DataCodec<AbstractEndpoint> codec;
    private final Logger log;
    private final int window;
    private final int packetSize;
    private final int bufferSize;
    private final Integer socketBufferSize;
    private Time timeout;

    private InetSocketAddress localAddress;
    private Sequence idSequence;

    private Connection2 transport;
    private StateListener requestTracker;

    public static ConnectionFactory2 create(int window, int packetSize, int bufferSize) {
        return new UdpConnection(window, packetSize, bufferSize, DEFAULT_SOCKET_BUFFER, DEFAULT_TIMEOUT);
    }

    public static ConnectionFactory2 create(int window) {
        return new UdpConnection(window, DEFAULT_PACKET_SIZE, DEFAULT_BUFFER_SIZE, DEFAULT_SOCKET_BUFFER, DEFAULT_TIMEOUT);
    }

    public static ConnectionFactory2 createDefault() {
        return create(DEFAULT_WINDOW);
    }

    public UdpConnection(DataCodec<AbstractEndpoint> codec, int window, int packetSize, int bufferSize, Integer socketBufferSize, Time timeout) {
        Assert.notNull(codec);
        this.codec = codec;
        Assert.greater(window, 0L, messages[2]);
        this.window = window;
        Assert.greater(packetSize, 0L, messages[3]);
        this.packetSize = packetSize;
        Assert.greater(bufferSize, 0L, messages[1]);
        this.bufferSize = bufferSize;
        Assert.notNull(timeout);
        this.timeout = timeout;
        Assert.isTrue(socketBufferSize == null || socketBufferSize > 0, messages[0]);
        this.socketBufferSize = socketBufferSize;
        this.log = Logger.getLogger(messages[4]);
    }

    public UdpConnection(int window, int packetSize, int bufferSize, Integer socketBufferSize, Time timeout) {
        this(DEFAULT_CODEC, window, packetSize, bufferSize, socketBufferSize, timeout);
    }

    public Time getTimeout() {
        return timeout;
    }

    public void setTimeout(Time timeout) {
        Assert.notNull(timeout);
        this.timeout = timeout;
    }

    public void connect(InetSocketAddress localAddress) throws IOException {
        Assert.notNull(localAddress);

        this.localAddress = localAddress;
        try {
            createSequence();
            initTransport();
            startDispatcher();
            logOpened();
        } catch (Throwable e) {
            disconnect();
            throw IOTools.ioException(e);
        }
    }

    public void disconnect() {
        stopDispatcher();
        closeTransport();
        logClosed();
    }

    public InetSocketAddress getRemoteAddress() {
        return localAddress;
    }

    public MessageStream createInputConnection(InputStream in, InetSocketAddress peerAddress, Pacer facade) {
        int id = (int)idSequence.nextValue();
        return new StreamReceiver(id, in, peerAddress, transport, requestTracker, window, packetSize, bufferSize, timeout, facade, true);
    }

    public MessageStream createOutputConnection(OutputStream out, InetSocketAddress peerAddress) {
        int id = (int)idSequence.nextValue();
        return new WindowedSender(id, out, peerAddress, transport, requestTracker, window, timeout, false);
    }

    public MessageStream createIndexedInputConnection(int id, InputStream in, InetSocketAddress peerAddress, Pacer facade) {
        return new StreamReceiver(id, in, peerAddress, transport, requestTracker, window, packetSize, bufferSize, timeout, facade, false);
    }

    public MessageStream createIndexedOutputConnection(int id, OutputStream out, InetSocketAddress peerAddress) {
        return new WindowedSender(id, out, peerAddress, transport, requestTracker, window, timeout, true);
    }

    public void onMessage(AbstractEndpoint message) {
        try {
            message.handle(this);
        } catch (Exception ignored) {
        }
    }

    public void onError(Throwable e) {
        logWarning(messages[5], e);
    }

    public void handleIdle(MessageVisitable e) {
        VisitableFrame frame = new VisitableFrame(e.payload);
        frame.type = e.type;
        dispatch(frame);
    }

    private void dispatch(AbstractEndpoint message) {
        try {
            transport.send(message);
        } catch (Throwable e) {
            logDebug(e);
        }
    }

    private void createSequence() {
        idSequence = new Sequence(0L, Integer.MAX_VALUE);
    }

    private void initTransport() throws Exception {
        DatagramSocket socket = createSocket();
        transport = new DatagramMessageConnection(socket, codec, RECEIVE_BUFFER_SIZE);
    }

    private DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket(localAddress);
        socket.setReuseAddress(true);
        if (socketBufferSize != null) {
            socket.setSendBufferSize(socketBufferSize);
            socket.setReceiveBufferSize(socketBufferSize);
        }
        socket.setSoTimeout((int)SOCKET_TIMEOUT.toMillis());
        localAddress = (InetSocketAddress)socket.getLocalSocketAddress();
        return socket;
    }

    protected void startDispatcher() {
        requestTracker = new MessageDispatcher(transport);
        requestTracker.onStateChange(this);
    }

    private void stopDispatcher() {
        if (requestTracker != null) {
            requestTracker.onClose();
        }
    }

    private void closeTransport() {
        if (transport != null) {
            transport.close();
        }
    }

    private void logOpened() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, String.format(messages[7], localAddress));
        }
    }

    private void logClosed() {
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, String.format(messages[8], localAddress));
        }
    }

    private void logWarning(String warning, Throwable e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, warning, e);
        }
    }

    private void logDebug(Throwable e) {
        if (log.isLoggable(Level.FINER)) {
            log.log(Level.FINER, messages[6], e);
        }
    }

    // XOR-decodes an embedded string
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\023';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask = 19;
            switch (i % 5) { case 0: mask = 87; break; case 1: mask = 50; break; case 2: mask = 94; break; case 3: mask = 41; }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
