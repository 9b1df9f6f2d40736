package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.BasicConnection;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements BasicConnection, SshMsgGlobalRequestUnknown.Handler {

    private final TransportConnection transport;
    private final int localWindowSize;
    private final int localMaxPacketSize;
    private final AtomicBoolean closedFlag;
    private final Logger logger;

    private int channelCounter;
    private ChannelConnection channel;
    private static String controlFlag;
    private static final String[] STRINGS;

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String[] encodedParts = {"", ""};
        setControlFlag((String) null);
        int[] firstChunkLengths = {30, 38};
        int[] keys = {99, 9};
        int[] mask = {90, 115, 70, 100, 19, 87, 21};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int encodedLength = encoded.length();
            int chunkLength = firstChunkLengths[part];
            int key = keys[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encodedLength) break;
                chunkLength = encoded.charAt(position);
            }
        }
        STRINGS = decoded;
    }

    public SessionConnection(TransportConnection transport, int localWindowSize, int localMaxPacketSize) {
        Preconditions.checkNotNull(transport);
        this.transport = transport;
        Preconditions.checkBound(localWindowSize, 0L, STRINGS[0]);
        this.localWindowSize = localWindowSize;
        Preconditions.checkBound(localMaxPacketSize, 0L, STRINGS[2]);
        this.localMaxPacketSize = localMaxPacketSize;
        closedFlag = new AtomicBoolean(false);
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
        return closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) return;

        transport.close();
    }

    public TransportConnection base() {
        return transport;
    }

    public PublicKey hostKey() {
        return transport.session().hostKey;
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown message, MessageConnection<Message> out) {
        if (message.wantReply) sendMessage(new SshMsgRequestFailure());
    }

    public SessionChannelConnection openSessionChannel(boolean internal) throws ConnectionException {
        ensureChannelClosed();

        int channelNumber = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(channelNumber, localWindowSize, localMaxPacketSize));

        Message response = awaitReply();
        checkConfirmation(response);

        SshMsgChannelOpenConfirmation typedResponse = (SshMsgChannelOpenConfirmation)response;
        channel = new SessionChannelConnection(transport, channelNumber, typedResponse.senderChannel,
            localWindowSize, localMaxPacketSize, typedResponse.initialWindowSize,
            typedResponse.maxPacketSize, internal);
        return (SessionChannelConnection)channel;
    }

    public ChannelConnection openDirectTcpIpChannel(String hostToConnect, int portToConnect, String originatorIp, int originatorPort, boolean internal) throws ConnectionException {
        ensureChannelClosed();

        int channelNumber = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(channelNumber, localWindowSize, localMaxPacketSize, hostToConnect, portToConnect, originatorIp, originatorPort));

        Message response = awaitReply();
        checkConfirmation(response);

        SshMsgChannelOpenConfirmation typedResponse = (SshMsgChannelOpenConfirmation)response;
        channel = new ChannelConnection(transport, channelNumber, typedResponse.senderChannel,
            localWindowSize, localMaxPacketSize, typedResponse.initialWindowSize,
            typedResponse.maxPacketSize, internal);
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

    private Message awaitReply() throws ConnectionException {
        Message result;
        do {
            result = readAndDispatch();
        } while (result == null);

        return result;
    }

    private Message readAndDispatch() throws ConnectionException {
        Message result = transport.read();
        if (!handledHere(result)) return result;

        dispatch(result);
        return null;
    }

    private boolean handledHere(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logUnhandled(message);
        }
    }

    private void ensureChannelClosed() throws ConnectionException {
        if (channel == null) return;

        if (!channel.closed()) throw new ConnectionException(STRINGS[1]);
    }

    private int nextChannelId() {
        if (channelCounter == Integer.MAX_VALUE) channelCounter = 0;
        return ++channelCounter;
    }

    private void checkConfirmation(Message message) throws ConnectionException {
        if (!(message instanceof SshMsgChannelOpenConfirmation)) throw new ConnectionException(STRINGS[3]);
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, STRINGS[4], throwable);
    }

    private void logUnhandled(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(
                STRINGS[5],
                localAddress(), remoteAddress(), message
            ));
        }
    }

    public static void setControlFlag(String flag) {
        SessionConnection.controlFlag = flag;
    }

    public static String controlFlag() {
        return controlFlag;
    }

}
