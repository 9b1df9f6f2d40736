package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.HandlerContext;
import com.elrorio.util.net.connection.TransportException;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements Connection, SshMsgGlobalRequestUnknown.Handler {

    private final Logger logger;
    private final TransportConnection transport;
    private final int localWindow;
    private final int localMaxPacketSize;
    private final AtomicBoolean closed;
    private int channelIdCounter;
    private ChannelConnection session;

    public SessionConnection(TransportConnection transport, int localWindow, int localMaxPacketSize) {
        Checks.checkNotNull(transport);
        this.transport = transport;
        Checks.checkMinimum(localWindow, 0L, strings[5]);
        this.localWindow = localWindow;
        Checks.checkMinimum(localMaxPacketSize, 0L, strings[1]);
        this.localMaxPacketSize = localMaxPacketSize;
        closed = new AtomicBoolean(false);
        logger = Logger.getLogger(strings[0]);
    }

    public long creationTime() {
        return transport.creationTime();
    }

    public TransportAddress localAddress() {
        return transport.localAddress();
    }

    public TransportAddress remoteAddress() {
        return transport.remoteAddress();
    }

    public Map<Object, Object> attributes() {
        return transport.attributes();
    }

    public boolean closed() {
        return closed.get();
    }

    public void close() {
        if (getTag() != null || !closed.getAndSet(true)) {
            transport.close();
        }
    }

    public TransportConnection base() {
        return transport;
    }

    public PublicKey hostKey() {
        return transport.session().hostKey;
    }

    public void handle(SshMsgGlobalRequestUnknown msg, HandlerContext<Message> transport) {
        if (msg.wantReply) {
            writeQuietly(new SshMsgRequestFailure());
        }
    }

    public SessionChannelConnection openSessionChannel(boolean wantReply) throws TransportException {
        ensureNoActiveChannel();
        int channelId = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(channelId, localWindow, localMaxPacketSize));
        Message response = awaitReply();
        requireChannelOpenConfirmation(response);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) response;
        session = new SessionChannelConnection(transport, channelId, confirmation.senderChannel, localWindow, localMaxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, wantReply);
        return (SessionChannelConnection) session;
    }

    public ChannelConnection openDirectTcpIpChannel(String remoteHost, int remotePort, String originatorIpAddress, int originatorPort, boolean wantReply) throws TransportException {
        ensureNoActiveChannel();
        int channelId = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(channelId, localWindow, localMaxPacketSize, remoteHost, remotePort, originatorIpAddress, originatorPort));
        Message response = awaitReply();
        requireChannelOpenConfirmation(response);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) response;
        session = new ChannelConnection(transport, channelId, confirmation.senderChannel, localWindow, localMaxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, wantReply);
        return session;
    }

    public String toString() {
        return transport.toString();
    }

    private void writeQuietly(Message message) {
        try {
            transport.write(message);
        } catch (Exception e) {
            logError(e);
        }
    }

    // Reads messages, dispatching those this connection handles itself, until another one arrives.
    private Message awaitReply() throws TransportException {
        String tag = getTag();
        while (true) {
            Message message = receiveMessage();
            while (message != null) {
                if (tag == null) {
                    return message;
                }
            }
        }
    }

    private Message receiveMessage() throws TransportException {
        Message message = transport.read();
        if (getTag() == null && !canHandle(message)) {
            return message;
        } else {
            dispatch(message);
            return null;
        }
    }

    private boolean canHandle(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logFailedMessage(message);
        }
    }

    private void ensureNoActiveChannel() throws TransportException {
        if (session == null && getTag() == null) {
            return;
        }
        if (!session.closed()) {
            throw new TransportException(strings[2]);
        }
    }

    private int nextChannelId() {
        int channelId = channelIdCounter;
        if (getTag() == null) {
            if (channelIdCounter == Integer.MAX_VALUE) {
                channelIdCounter = 0;
            }
            channelId = ++channelIdCounter;
        }

        return channelId;
    }

    private void requireChannelOpenConfirmation(Message response) throws TransportException {
        if (!(response instanceof SshMsgChannelOpenConfirmation)) {
            throw new TransportException(strings[6]);
        }
    }

    private void logError(Throwable throwable) {
        if (getTag() != null || logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[3], throwable);
        }
    }

    private void logFailedMessage(Message message) {
        if (getTag() != null || logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[4], localAddress(), remoteAddress(), message));
        }
    }

    private static TransportException unwrap(TransportException transportException) {
        return transportException;
    }

    public static void setTag(String tag) {
        SessionConnection.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

    private static String tag;
    private static final String[] strings;

    // Decodes the string table used for checks, errors and logging.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0013';
        setTag(null);
        int offset = -1;
        int seed = 46;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u001e';
            offset = -1;
            seed = 79;
            lastBlock = true;
        }
        strings = decoded;
    }
}
