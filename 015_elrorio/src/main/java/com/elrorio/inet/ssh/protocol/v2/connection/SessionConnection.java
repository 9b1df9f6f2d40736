package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;
import com.elrorio.util.transport.TransportAddress;
import com.elrorio.util.transport.message.Connection;
import com.elrorio.util.transport.message.MessageHandler;
import com.elrorio.util.transport.message.TransportException;

import java.security.PublicKey;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements Connection, SshMsgGlobalRequestUnknown.Handler {

    private final TransportConnection transport;
    private final int localWindowSize;
    private final int localMaxPacketSize;
    private final Logger logger;

    private int nextChannelId;
    private ChannelConnection openChannel;
    public static boolean numericHostKeyAliases = false;
    private static final String[] STRINGS = new String[7];

    // String table, XOR-decoded once at class load
    static {
        for (int i = 0; i < STRINGS.length; i++) {
            STRINGS[i] = decode("");
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SessionConnection(TransportConnection transport, int localWindowSize, int localMaxPacketSize) {
        Preconditions.checkNotNull(transport);
        this.transport = transport;

        Preconditions.checkAtLeast(localWindowSize, 0L, STRINGS[3]);
        this.localWindowSize = localWindowSize;

        Preconditions.checkAtLeast(localMaxPacketSize, 0L, STRINGS[2]);
        this.localMaxPacketSize = localMaxPacketSize;
        logger = Logger.getLogger(STRINGS[1]);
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
        return transport.closed();
    }

    @Override
    public void close() {
        transport.close();
    }

    public TransportConnection base() {
        return transport;
    }

    public PublicKey hostKey() {
        return transport.session().hostKey;
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown request, MessageHandler<Message> serverHost) {
        if (request.wantReply) {
            writeMessage(new SshMsgRequestFailure());
        }
    }

    public SessionChannelConnection openSessionChannel(boolean numericHostKeyAliases) throws TransportException {
        checkPreviousChannelClosed();

        int nextChannelId = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(nextChannelId, localWindowSize, localMaxPacketSize));

        Message response = readResponse();
        checkConfirmation(response);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) response;
        openChannel = new SessionChannelConnection(transport, nextChannelId, confirmation.senderChannel,
                localWindowSize, localMaxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, numericHostKeyAliases);
        return (SessionChannelConnection) openChannel;
    }

    public ChannelConnection openDirectTcpIpChannel(String host, int port, String originatorAddress, int originatorPort, boolean numericHostKeyAliases) throws TransportException {
        checkPreviousChannelClosed();

        int nextChannelId = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(nextChannelId, localWindowSize, localMaxPacketSize, host, port, originatorAddress, originatorPort));

        Message response = readResponse();
        checkConfirmation(response);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) response;
        openChannel = new ChannelConnection(transport, nextChannelId, confirmation.senderChannel,
                localWindowSize, localMaxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, numericHostKeyAliases);
        return openChannel;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    private void writeMessage(Message message) {
        try {
            transport.write(message);
        } catch (Exception e) {
            logWarning(e);
        }
    }

    // Reads until a message arrives that this connection does not handle itself
    private Message readResponse() throws TransportException {
        Message response;
        while ((response = receiveMessage()) == null);
        return response;
    }

    private Message receiveMessage() throws TransportException {
        Message message = transport.read();
        if (canHandle(message)) {
            dispatchMessage(message);
            return null;
        }
        return message;
    }

    private boolean canHandle(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatchMessage(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logDispatchFailure(message);
        }
    }

    private void checkPreviousChannelClosed() throws TransportException {
        if ((openChannel != null) && !openChannel.closed()) {
            throw new TransportException(STRINGS[0]);
        }
    }

    private int nextChannelId() {
        int nextChannelId = this.nextChannelId;
        if (nextChannelId == Integer.MAX_VALUE) {
            this.nextChannelId = 0;
        }
        this.nextChannelId = this.nextChannelId + 1;
        return this.nextChannelId;
    }

    private void checkConfirmation(Message message) throws TransportException {
        if (!(message instanceof SshMsgChannelOpenConfirmation)) {
            throw new TransportException(STRINGS[4]);
        }
    }

    private void logWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[5], e);
        }
    }

    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[6], localAddress(), remoteAddress(), message));
        }
    }

}
