package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Channel2;
import com.elrorio.Preconditions2;
import com.elrorio.TransportAddress;
import com.elrorio.WrappedIOException2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements Channel2, SshMsgGlobalRequestUnknown.Handler {

    private final TransportConnection transport;
    private final int windowSize;
    private final int maxPacketSize;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    
    private int lastChannelId;
    private ChannelConnection channel;
    private static final String[] strings = new String[]{
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare(""))
    };

    public SessionConnection(TransportConnection transport, int windowSize, int maxPacketSize) {
        Preconditions2.checkNotNull(transport);
        this.transport = transport;

        Preconditions2.checkArgument(windowSize, 0L, strings[4]);
        this.windowSize = windowSize;

        Preconditions2.checkArgument(maxPacketSize, 0L, strings[2]);
        this.maxPacketSize = maxPacketSize;

        closedFlag = new AtomicBoolean(false);
        logger = Logger.getLogger(strings[3]);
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
    public void handle(SshMsgGlobalRequestUnknown request, Writer2<Message> writer) {
        if (request.wantReply)
            send(new SshMsgRequestFailure());
    }

    public SessionChannelConnection openSessionChannel(boolean startInterruption) throws WrappedIOException2 {
        ensureNoOpenChannel();

        int localChannel = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(localChannel, windowSize, maxPacketSize));

        Message confirmation = readResponse();
        checkConfirmation(confirmation);

        SshMsgChannelOpenConfirmation channelOpenConfirmation = (SshMsgChannelOpenConfirmation) confirmation;

        channel = new SessionChannelConnection(transport, localChannel, channelOpenConfirmation.senderChannel, windowSize, maxPacketSize, channelOpenConfirmation.initialWindowSize, channelOpenConfirmation.maxPacketSize, startInterruption);
        return (SessionChannelConnection) channel;
    }

    public ChannelConnection openDirectTcpIpChannel(String hostToConnect, int portToConnect,
                                                    String originatorAddress, int originatorPort, boolean startInterruption) throws WrappedIOException2 {
        ensureNoOpenChannel();

        int localChannel = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(localChannel, windowSize, maxPacketSize, hostToConnect, portToConnect, originatorAddress, originatorPort));

        Message confirmation = readResponse();
        checkConfirmation(confirmation);

        SshMsgChannelOpenConfirmation channelOpenConfirmation = (SshMsgChannelOpenConfirmation) confirmation;

        channel = new ChannelConnection(transport, localChannel, channelOpenConfirmation.senderChannel, windowSize, maxPacketSize, channelOpenConfirmation.initialWindowSize, channelOpenConfirmation.maxPacketSize, startInterruption);
        return channel;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    private void send(Message message) {
        try {
            transport.write(message);
        } catch (Exception e) {
            logFailure(e);
        }
    }

    // Reads until a message arrives that this connection does not handle itself.
    private Message readResponse() throws WrappedIOException2 {
        for (;;) {
            Message message = readMessage();
            if (message != null) return message;
        }
    }

    private Message readMessage() throws WrappedIOException2 {
        Message message = transport.read();
        if (!handlesMessage(message)) return message;

        dispatch(message);
        return null;
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logUnexpected(message);
        }
    }

    private void ensureNoOpenChannel() throws WrappedIOException2 {
        if (channel != null && !channel.closed()) {
            throw new WrappedIOException2(strings[5]);
        }
    }

    private int nextChannelId() {
        if (lastChannelId == 0x7fffffff) lastChannelId = 0;
        return ++lastChannelId;
    }

    private void checkConfirmation(Message response) throws WrappedIOException2 {
        if (!(response instanceof SshMsgChannelOpenConfirmation)) {
            throw new WrappedIOException2(strings[1]);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[6], e);
    }

    private void logUnexpected(Message message) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(strings[0], localAddress(), remoteAddress(), message));
    }

    private static char[] prepare(String string) {
        char[] seed = string.toCharArray();
        if (seed.length < 2) seed[0] ^= '+';
        return seed;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(final char[] array) {
        final char[] seed = array;
        final int length = seed.length;

        for (int i = 0; length > i; i ++) {
            seed[i] ^= switch (i % 5) {
                case 0 -> 'c';
                case 1 -> 'u';
                case 2 -> '\"';
                case 3 -> ']';
                default -> '+';
            };
        }

        return new String(seed).intern();
    }
}
