package com.elrorio.inet;

import com.elrorio.inet.protocol.AckMessage;
import com.elrorio.inet.protocol.ConnectRequest;
import com.elrorio.inet.protocol.ConnectResponse;
import com.elrorio.inet.protocol.HelloMessage;
import com.elrorio.inet.protocol.LoginMessageHandler;
import com.elrorio.inet.protocol.TunnelConnectRequest;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A connection running over a transport connection that is used to open stream and tunnel channels. Only one channel
 * may be open on the connection at a time.
 *
 * @see StreamChannel
 * @see ClientChannel
 */
public class ChannelConnection implements Connection, LoginMessageHandler {

    private final HandshakeConnection transport;
    private final int windowSize;
    private final int blockSize;
    private final AtomicBoolean closed;
    private final Logger logger;
    private int requestId;
    private ClientChannel activeChannel;
    private static final String[] STRINGS;

    // Text constants are stored encoded and decoded once when the class is loaded.
    static {
        String[] strings = new String[7];
        int count = unpack("", '$', 75, strings, 0);
        unpack("", '&', 11, strings, count);
        STRINGS = strings;
    }

    /**
     * Constructs a new ChannelConnection with the given parameters. The connection accepts a transport connection and
     * uses the transport connection for communicating with the remote host.
     *
     * @param transport the connection to the remote host
     * @param windowSize the size of the transfer window to use for the connection
     * @param blockSize the size of each transfer block to use for the connection
     */
    public ChannelConnection(HandshakeConnection transport, int windowSize, int blockSize) {
        Preconditions.requireNonNull(transport);
        this.transport = transport;
        Preconditions.checkGreater(windowSize, 0L, STRINGS[2]);
        this.windowSize = windowSize;
        Preconditions.checkGreater(blockSize, 0L, STRINGS[1]);
        this.blockSize = blockSize;
        closed = new AtomicBoolean(false);
        logger = Logger.getLogger(STRINGS[6]);
    }

    @Override
    public long creationTime() {
        return transport.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return transport.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return transport.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return transport.attributes();
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    /**
     * Closes the underlying transport connection.
     */
    @Override
    public void close() {
        if (closed.getAndSet(true)) {
            return;
        }
        transport.close();
    }

    /**
     * Returns the underlying transport connection used by this connection.
     *
     * @return the underlying transport connection
     */
    public HandshakeConnection transport() {
        return transport;
    }

    public PublicKey publicKey() {
        return transport.getSession().publicKey;
    }

    /**
     * <p>
     * Processes the given {@linkplain HelloMessage} and if required replies with an acknowledgement message.
     * </p>
     *
     * @param message the message to handle
     */
    @Override
    public void visit(HelloMessage message, MessageConnection<ChannelMessage> connection) {
        if (message.replyRequired) {
            send(new AckMessage());
        }
    }

    /**
     * Opens a stream channel on this connection.
     *
     * @param readBlocking {@code true} if the channel's input stream should use blocking reads, {@code false} to make
     *   it a non-blocking stream
     *
     * @return a stream channel
     *
     * @throws Connection.ConnectionException if a channel is already open or an invalid response was received
     */
    public StreamChannel connect(boolean readBlocking) throws ConnectionException {
        checkConnected();
        int requestId = nextRequestId();
        transport.write(new ConnectRequest(requestId, windowSize, blockSize));
        ChannelMessage response = receive();
        checkResponse(response);
        ConnectResponse connectResponse = (ConnectResponse) response;
        activeChannel = new StreamChannel(transport, requestId, connectResponse.channelId, windowSize, blockSize, connectResponse.windowSize, connectResponse.blockSize, readBlocking);
        return (StreamChannel) activeChannel;
    }

    /**
     * Opens a tunnel channel to the given host on this connection.
     *
     * @param hostName the host name to tunnel to
     * @param port the port to tunnel to
     * @param localHostName the local host name to tunnel from
     * @param localPort the local port to tunnel from
     * @param readBlocking {@code true} if the channel's input stream should use blocking reads, {@code false} to make
     *   it a non-blocking stream
     *
     * @return a tunnel channel
     *
     * @throws ConnectionException if a channel is already open or an invalid response was received
     */
    public ClientChannel connectToHost(String hostName, int port, String localHostName, int localPort, boolean readBlocking) throws ConnectionException {
        checkConnected();
        int requestId = nextRequestId();
        TunnelConnectRequest request = new TunnelConnectRequest(requestId, windowSize, blockSize, hostName, port, localHostName, localPort);
        transport.write(request);
        ChannelMessage response = receive();
        checkResponse(response);
        ConnectResponse connectResponse = (ConnectResponse) response;
        activeChannel = new ClientChannel(transport, requestId, connectResponse.channelId, windowSize, blockSize, connectResponse.windowSize, connectResponse.blockSize, readBlocking);
        return activeChannel;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    private void send(ChannelMessage message) {
        try {
            transport.write(message);
        } catch (Exception e) {
            logError(e);
        }
    }

    // Reads until a message arrives that is not handled by this connection itself.
    private ChannelMessage receive() throws ConnectionException {
        ChannelMessage message;
        do {
            message = readMessage();
        } while (message == null);
        return message;
    }

    private ChannelMessage readMessage() throws ConnectionException {
        ChannelMessage msg = transport.read();
        if (isLocalMessage(msg)) {
            dispatch(msg);
            return null;
        }
        return msg;
    }

    private boolean isLocalMessage(ChannelMessage msg) {
        return msg.getHandlerType().isAssignableFrom(getClass());
    }

    private void dispatch(ChannelMessage msg) {
        try {
            msg.accept(this, transport);
        } catch (Exception e) {
            logUnhandled(msg);
        }
    }

    private void checkConnected() throws ConnectionException {
        if ((activeChannel == null) || activeChannel.closed()) {
            return;
        }
        throw new ConnectionException(STRINGS[0]);
    }

    private int nextRequestId() {
        if (requestId == Integer.MAX_VALUE) {
            requestId = 0;
        }
        return ++requestId;
    }

    private void checkResponse(ChannelMessage response) throws ConnectionException {
        if (!(response instanceof ConnectResponse)) {
            throw new ConnectionException(STRINGS[4]);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[3], e);
        }
    }

    private void logUnhandled(ChannelMessage msg) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[5], localAddress(), remoteAddress(), msg));
        }
    }

    private static int unpack(String packed, int partLength, int seed, String[] strings, int count) {
        int length = packed.length();
        int index = -1;
        do {
            index++;
            strings[count++] = decode(packed.substring(index, index + partLength), seed);
            index += partLength;
            if (index < length) {
                partLength = packed.charAt(index);
            }
        } while (index < length);
        return count;
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
