package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Sequence;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UdpEndpoint implements ErrorListener, ResultCallback, MessageSink, PacketListener {

    protected static final int maxRetries = 4;
    protected static final SocketMode socketMode = SocketMode.STREAM;

    protected static final Time shortTimeout = new Time(10000L, TimeUnit.MICROSECONDS);
    protected static final Time socketTimeout = new Time(10L, TimeUnit.SECONDS);

    protected static final int IP_HEADER_SIZE = 20;
    protected static final int UDP_HEADER_SIZE = 8;
    protected static final int SESSION_HEADER_SIZE = 16;
    private static final int MIN_PACKET_SIZE = IP_HEADER_SIZE + UDP_HEADER_SIZE + SESSION_HEADER_SIZE;

    protected static final int DEFAULT_PACKET_SIZE = 32768;
    protected static final int DEFAULT_SESSION_LIMIT = 256;
    protected static final int DEFAULT_QUEUE_CAPACITY = 5;
    protected static final Time DEFAULT_IDLE_TIMEOUT = new Time(5L, TimeUnit.SECONDS);
    protected static final Time DEFAULT_SESSION_TIMEOUT = new Time(120L, TimeUnit.SECONDS);
    protected static final int DEFAULT_SEND_BUFFER_SIZE = 0x400000;
    protected static final int DEFAULT_RECEIVE_BUFFER_SIZE = DEFAULT_SEND_BUFFER_SIZE;

    protected final Resolver recordFactory;
    protected final DataCodec<Route> codec;
    protected final int maxPayloadSize;
    protected final int maxSessions;
    protected final int queueCapacity;
    protected final Time sessionTimeout;
    protected final Integer receiveBufferSize;

    protected final Sequence sequence;
    protected final Map<HostPort, ServerConnection> sessions;
    protected final BlockingQueue<AbstractConnection> acceptQueue;
    protected final Logger logger;

    protected Time timeout;
    protected InetSocketAddress localAddress;
    protected RouteTransport channel;
    protected ConnectionListener receiver;
    protected TimeListener scheduler;

    public static UdpEndpoint create() {
        return new UdpEndpoint(new ProtocolFactory(), DEFAULT_PACKET_SIZE, DEFAULT_SESSION_LIMIT,
                DEFAULT_QUEUE_CAPACITY, DEFAULT_IDLE_TIMEOUT, DEFAULT_SESSION_TIMEOUT, DEFAULT_RECEIVE_BUFFER_SIZE);
    }

    public UdpEndpoint(Resolver resolver, DataCodec<Route> codec, int packetSize, int maxSessions, int queueCapacity,
                       Time sessionTimeout, Time timeout, Integer receiveBufferSize) {
        Assert.notNull(resolver);
        this.recordFactory = resolver;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.greater(packetSize, MIN_PACKET_SIZE, messages[8]);
        maxPayloadSize = packetSize - IP_HEADER_SIZE - UDP_HEADER_SIZE;
        Assert.greater(maxSessions, 0, messages[10]);
        this.maxSessions = maxSessions;
        sessions = new ConcurrentHashMap<HostPort, ServerConnection>();
        Assert.greater(queueCapacity, 0, messages[9]);
        this.queueCapacity = queueCapacity;
        Assert.notNull(sessionTimeout);
        this.sessionTimeout = sessionTimeout;
        Assert.notNull(timeout);
        this.timeout = timeout;
        Assert.isTrue(receiveBufferSize == null || receiveBufferSize > 0,messages[11]);
        this.receiveBufferSize = receiveBufferSize;
        sequence = new Sequence(1, Integer.MAX_VALUE);
        acceptQueue = new ArrayBlockingQueue<AbstractConnection>(this.queueCapacity);
        logger = Logger.getLogger(messages[12]);
    }

    public UdpEndpoint(Resolver resolver, int packetSize, int maxSessions, int queueCapacity, Time sessionTimeout,
                       Time timeout, Integer receiveBufferSize) {
        this(resolver, MessageCodec5.createDefault(), packetSize, maxSessions, queueCapacity,
                sessionTimeout, timeout, receiveBufferSize);
    }

    public Time getTimeout() {
        return timeout;
    }

    public void setTimeout(Time timeout) {
        Assert.notNull(timeout);
        this.timeout = timeout;
    }

    public void open(InetSocketAddress localAddress) throws IOException {
        Assert.notNull(localAddress);
        this.localAddress = localAddress;
        try {
            openChannel();
            startReceiver();
            startScheduler();
            logOpened();
        } catch (Throwable ex) {
            // пытаемся закрыть все открытые ресурсы
            close();
            throw IOTools.ioException(ex);
        }
    }

    public void close() {
        stopScheduler();
        stopReceiver();
        closeChannel();
        logClosed();
    }

    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    public BlockingConnection connect(InetSocketAddress remoteAddress, Time connectTimeout) throws IOException {
        int connectionId = (int) sequence.nextValue();
        TransferMonitor record = createRecord();
        BlockingConnection connection = new BlockingConnection(connectionId, localAddress, receiver, record,
                socketMode, maxRetries, maxPayloadSize, maxSessions, shortTimeout, this, timeout);
        scheduler.onChange(connectionId, connection);
        try {
            connection.connect(remoteAddress, connectTimeout);
            logConnecting(connectionId, remoteAddress);
        } catch (Exception ex) {
            connection.close();
            throw IOTools.ioException(ex);
        }
        return connection;
    }

    public AbstractConnection acceptConnection(Time timeout) throws IOException {
        try {
            AbstractConnection connection = acceptQueue.poll(timeout.value, timeout.unit);
            if (connection == null) {
                throw new InterruptedIOException(messages[26]);
            }
            logAccepted(connection);
            return connection;
        } catch (InterruptedException ex) {
            throw new InterruptedIOException();
        }
    }

    public void onError2(Throwable e) {
                 logWarning(e);
             }
    public void onError(Throwable e) {
        logWarning(e);
    }

    public void onResult(Route server) {
        if (!(server instanceof LayoutSpec && server.targetId == 0)) {
            return;
        }

        try {
            logPacket(server);
            LayoutSpec endpoint = (LayoutSpec) server;
            HostPort clientAddress = HostPort.fromEndpoint(endpoint);
            ServerConnection connection = sessions.get(clientAddress);
            if (connection != null) {
                connection.handleChannel((Route) endpoint);
            } else {
                int connectionId = (int) sequence.nextValue();
                TransferMonitor record = createRecord();
                connection = new ServerConnection(connectionId, localAddress, receiver, record,
                        socketMode, maxRetries, maxPayloadSize, maxSessions, shortTimeout, this, timeout);
                connection.start(this, endpoint, sessionTimeout);
                scheduler.onChange(connectionId, connection);
                sessions.put(clientAddress, connection);
            }
        } catch (Throwable ex) {
            logError(ex);
        }
    }

    public void handle(AbstractConnection connection) {
        logOffered(connection);
        sessions.remove(HostPort.fromSocket(connection));
        if (acceptQueue.size() >= queueCapacity) {
            acceptQueue.poll();
            if (AbstractConnection.instanceCount == 0) {
                return;
            }
        }
        acceptQueue.offer(connection);
    }

    public void accept(AbstractConnection connection) {
        logClosing(connection);
        scheduler.onIndex(connection.getConnectionId());
        acceptQueue.remove(connection);
        sessions.remove(HostPort.fromSocket(connection));
    }


    @Override
    public String toString() {
        return messages[19] + recordFactory +
                messages[18] + codec +
                messages[23] + maxPayloadSize +
                messages[22] + maxSessions +
                messages[14] + queueCapacity +
                messages[21] + sessionTimeout +
                messages[15] + receiveBufferSize +
                messages[24] + sequence +
                messages[13] + acceptQueue +
                messages[16] + timeout +
                messages[17] + localAddress +
                messages[20] + channel +
                '}';
    }

    protected void openChannel() throws Exception {
        DatagramSocket socket = createSocket();
        channel = new DatagramMessageConnection2(socket, codec, maxPayloadSize);
    }

    protected DatagramSocket createSocket() throws Exception {
        DatagramSocket socket = new DatagramSocket(localAddress);
        localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
        socket.setSendBufferSize(DEFAULT_SEND_BUFFER_SIZE);
        if (receiveBufferSize != null) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }
        socket.setReuseAddress(true);
        socket.setSoTimeout((int) socketTimeout.toMillis());
        return socket;
    }

    protected void startReceiver() {
        receiver = new TaskQueue(channel);
        receiver.onStart(this);
    }

    protected void startScheduler() {
        scheduler = new MessageDispatcher2(channel);
        scheduler.onTime(this, shortTimeout);
    }

    protected TransferMonitor createRecord() throws IOException {
        return recordFactory.resolve();
    }

    protected void stopScheduler() {
        if (scheduler != null) {
            scheduler.onStop();
        }
    }

    protected void stopReceiver() {
        if (receiver != null) {
            receiver.onStop();
        }
    }

    protected void closeChannel() {
        if (channel != null) {
            channel.close();
        }
    }

    protected void logOpened() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], localAddress));
        }
    }

    protected void logClosed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[25], localAddress));
        }
    }

    protected void logConnecting(int connectionId, InetSocketAddress remoteAddress) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], connectionId, localAddress, remoteAddress));
        }
    }

    protected void logAccepted(AbstractConnection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], connection.getConnectionId(), localAddress));
        }
    }

    protected void logPacket(Route server) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], localAddress, server));
        }
    }

    protected void logOffered(AbstractConnection connection) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[3], connection.getConnectionId(), localAddress));
        }
    }

    protected void logClosing(AbstractConnection connection) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[7], connection.getConnectionId(), localAddress));
        }
    }

    protected void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

    protected void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[6], e);
        }
    }

    private static final String[] messages = new String[] {
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars("")),
            decodeToString(toKeyChars(""))
    };

    private static char[] toKeyChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 72);
        }
        return c;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int c = 0;
            switch (i % 5) {
                case 0:
                    c = 87;
                    break;
                case 1:
                    c = 49;
                    break;
                case 2:
                    c = 27;
                    break;
                case 3:
                    c = 12;
                    break;
                case 4:
                    c = 72;
                    break;
            }
            chars[i] = (char)(chars[i] ^ c);
        }
        return new String(chars).intern();
    }
 }
