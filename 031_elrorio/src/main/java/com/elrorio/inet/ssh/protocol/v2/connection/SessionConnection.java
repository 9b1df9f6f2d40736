package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.TransportAddress;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.Connection;
import com.elrorio.WrappedIOException2;
import com.elrorio.MessageWriter;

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

    private int channelCounter;
    private ChannelConnection channel;
    private static final String[] strings = {decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    public SessionConnection(TransportConnection transport, int windowSize, int maxPacketSize) {
        Preconditions.checkNotNull(transport);
        this.transport = transport;
        Preconditions.checkGreaterOrEqual(windowSize, 0L, strings[1]);
        this.windowSize = windowSize;
        Preconditions.checkGreaterOrEqual(maxPacketSize, 0L, strings[3]);
        this.maxPacketSize = maxPacketSize;
        this.closedFlag = new AtomicBoolean(false);
        this.logger = Logger.getLogger(strings[2]);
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
    public void handle(SshMsgGlobalRequestUnknown message, MessageWriter<Message> transport) {
        if (message.wantReply) {
            send(new SshMsgRequestFailure());
        }
    }

    public SessionChannelConnection openSessionChannel(boolean expectReply) throws WrappedIOException2 {
        ensureChannelClosed();
        int channelId = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(channelId, windowSize, maxPacketSize));
        Message message = receive();
        checkConfirmation(message);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) message;
        channel = new SessionChannelConnection(transport, channelId, confirmation.senderChannel, windowSize, maxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, expectReply);
        return (SessionChannelConnection) channel;
    }

    public ChannelConnection openDirectTcpIpChannel(String host, int port, String originatorHost, int originatorPort, boolean expectReply) throws WrappedIOException2 {
        ensureChannelClosed();
        int localChannel = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(localChannel, windowSize, maxPacketSize, host, port, originatorHost, originatorPort));
        Message message = receive();
        checkConfirmation(message);
        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) message;
        channel = new ChannelConnection(transport, localChannel, confirmation.senderChannel, windowSize, maxPacketSize, confirmation.initialWindowSize, confirmation.maxPacketSize, expectReply);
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

    private Message receive() throws WrappedIOException2 {
        Message message = null;
        while (message == null) {
            message = readMessage();
        }
        return message;
    }

    // Messages this connection handles itself are dispatched and skipped
    private Message readMessage() throws WrappedIOException2 {
        Message message = transport.read();
        if (handlesMessage(message)) {
            dispatch(message);
            return null;
        }
        return message;
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logUnexpectedMessage(message);
        }
    }

    private void ensureChannelClosed() throws WrappedIOException2 {
        if (channel != null && !channel.closed()) {
            throw new WrappedIOException2(strings[0]);
        }
    }

    private int nextChannelId() {
        if (channelCounter == Integer.MAX_VALUE) {
            channelCounter = 0;
        }
        return ++channelCounter;
    }

    private void checkConfirmation(Message message) throws WrappedIOException2 {
        if (!(message instanceof SshMsgChannelOpenConfirmation)) {
            throw new WrappedIOException2(strings[6]);
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    private void logUnexpectedMessage(Message unexpectedMessage) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[4], localAddress(), remoteAddress(), unexpectedMessage));
        }
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-character XOR key
    private static String decodeString(char[] chars) {
        char[] result = chars;
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char[] target = result;
            int position = index;
            char current = result[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = '|';
                    break;
                case 1:
                    key = 'c';
                    break;
                case 2:
                    key = '>';
                    break;
                case 3:
                    key = 'V';
                    break;
                default:
                    key = 16;
            }

            target[position] = (char) (current ^ key);
        }

        return (new String(result)).intern();
    }
}
