package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements Connection, SshMsgGlobalRequestUnknown.Handler {

    private final TransportConnection transport;
    private final int windowSize;
    private final int maxPacketSize;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    private int lastChannelId;
    private ChannelConnection channel;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table; it is stored in two parts.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001a';
        int position = -1;
        int key = 18;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u001e';
            position = -1;
            key = 86;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public SessionConnection(TransportConnection transport, int windowSize, int maxPacketSize) {
        Parameters.assertNotNull(transport);
        this.transport = transport;
        Parameters.assertGreater(windowSize, 0L, STRINGS[2]);
        this.windowSize = windowSize;
        Parameters.assertGreater(maxPacketSize, 0L, STRINGS[0]);
        this.maxPacketSize = maxPacketSize;
        this.closedFlag = new AtomicBoolean(false);
        this.logger = Logger.getLogger(STRINGS[1]);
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
        return closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) {
            return;
        }
        transport.close();
    }

    public TransportConnection base() {
        return transport;
    }

    public PublicKey hostKey() {
        return transport.session().hostKey;
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown message, MessageConnection<Message> transport) {
        if (message.wantReply) {
            sendMessage(new SshMsgRequestFailure());
        }
    }

    public SessionChannelConnection openSessionChannel(boolean forced) throws ConnectionException {
        checkChannelOpen();
        int localWindow = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(localWindow, windowSize, maxPacketSize));
        Message response = readResponse();
        checkConfirmation(response);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) response;
        channel = new SessionChannelConnection(
                transport, localWindow, confirmation.senderChannel, windowSize, maxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, forced);

        return (SessionChannelConnection) channel;
    }

    public ChannelConnection openDirectTcpIpChannel(String hostToConnect, int portToConnect, String originatorIpAddress, int originatorPort, boolean forced) throws
            ConnectionException {
        checkChannelOpen();
        int localWindow = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(localWindow, windowSize, maxPacketSize, hostToConnect, portToConnect, originatorIpAddress, originatorPort));
        Message response = readResponse();
        checkConfirmation(response);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) response;
        channel = new ChannelConnection(
                transport, localWindow, confirmation.senderChannel, windowSize, maxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, forced);
        return channel;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    private void sendMessage(Message message) {
        try {
            transport.write(message);
        } catch (Exception e) {
            logError(e);
        }
    }

    // Reads until a message arrives that is not handled by this connection itself.
    private Message readResponse() throws ConnectionException {
        int[] marker = Channel.getMarker();
        while (true) {
            Message response = readMessage();
            while (response != null) {
                if (marker == null) {
                    return response;
                }
            }
        }
    }

    private Message readMessage() throws ConnectionException {
        try {
            Message message = transport.read();
            if (isHandledLocally(message)) {
                dispatch(message);
                return null;
            } else {
                return message;
            }
        } catch (ConnectionException e) {
            throw passThrough(e);
        }
    }

    private boolean isHandledLocally(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logUnhandled(message);
        }
    }

    private void checkChannelOpen() throws ConnectionException {
        if (channel == null || channel.closed()) {
            return;
        }
        throw passThrough(new ConnectionException(STRINGS[6]));
    }

    private int nextChannelId() {
        if (lastChannelId == Integer.MAX_VALUE) {
            lastChannelId = 0;
        }
        return ++lastChannelId;
    }

    private void checkConfirmation(Message message) throws ConnectionException {
        try {
            if (!(message instanceof SshMsgChannelOpenConfirmation)) {
                throw passThrough(new ConnectionException(STRINGS[5]));
            }
        } catch (ConnectionException e) {
            throw passThrough(e);
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[4], error);
        }
    }

    private void logUnhandled(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[3], localAddress(), remoteAddress(), message));
        }
    }

    private static ConnectionException passThrough(ConnectionException e) {
        return e;
    }
}
