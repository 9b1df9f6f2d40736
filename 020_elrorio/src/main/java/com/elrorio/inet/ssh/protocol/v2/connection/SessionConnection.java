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
import com.elrorio.util.net.connection.BaseConnection;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.Writer;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>SSH</code> <code>SESSION</code> connection.
 */
public class SessionConnection implements BaseConnection, SshMsgGlobalRequestUnknown.Handler {

    private final TransportConnection transport;
    private final int initialWindowSize;
    private final int maxPacketSize;
    private final AtomicBoolean closedFlag;
    private final Logger logger;

    private int nextChannelId;
    private ChannelConnection channel;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '$';
        int pos = -1;
        outer:
        while (true) {
            int key = 89;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(pos);
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(pos);
                                    continue outer;
                                }
                                data = "";
                                dataLength = ""
                                        .length();
                                chunkLength = '\u001a';
                                pos = -1;
                                break;
                        }
                        key = 36;
                        pos++;
                        chunk = data.substring(pos, pos + chunkLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 37;
                            break;
                        case 1:
                            mask = 20;
                            break;
                        case 2:
                            mask = 63;
                            break;
                        case 3:
                            mask = 29;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 113;
                            break;
                        default:
                            mask = 46;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
            }
        }
    }

    /**
     * Creates new <code>SessionConnection</code>.
     *
     * @param transport         transport connection
     * @param initialWindowSize initial receive window size
     * @param maxPacketSize     max receive packet size
     */
    public SessionConnection(TransportConnection transport, int initialWindowSize, int maxPacketSize) {
        Preconditions.notNull(transport);
        this.transport = transport;

        Preconditions.gt(initialWindowSize, 0L, strings[2]);

        this.initialWindowSize = initialWindowSize;

        Preconditions.gt(maxPacketSize, 0L, strings[5]);

        this.maxPacketSize = maxPacketSize;

        this.closedFlag = new AtomicBoolean(false);
        this.logger = Logger.getLogger(strings[1]);
    }

    @Override
    public long creationTime() {
        return this.transport.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return this.transport.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return this.transport.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return this.transport.attributes();
    }

    @Override
    public boolean closed() {
        return this.closedFlag.get();
    }

    @Override
    public void close() {
        if (this.closedFlag.getAndSet(true)) {
            return;
        }
        this.transport.close();
    }

    public TransportConnection base() {
        return this.transport;
    }

    /**
     * Returns connected server's public key.
     *
     * @return server's public key
     */
    public PublicKey hostKey() {
        return this.transport.session().hostKey;
    }

    @Override
    public void handle(SshMsgGlobalRequestUnknown message, Writer<Message> writer) {
        if (message.wantReply) {
            writeMessage(new SshMsgRequestFailure());
        }
    }

    /**
     * Opens new <code>SESSION</code> channel.
     *
     * @param interactive whether the channel is interactive
     * @return <code>SESSION</code> channel
     * @throws ConnectionException if the channel cannot be opened
     */
    public SessionChannelConnection openSessionChannel(boolean interactive) throws ConnectionException {
        ensureNoOpenChannel();
        int id = nextChannelId();
        transport.write(new SshMsgChannelOpenSession(id, initialWindowSize, maxPacketSize));
        Message message = readMessage();
        checkConfirmation(message);
        SshMsgChannelOpenConfirmation confirm = (SshMsgChannelOpenConfirmation) message;
        channel = new SessionChannelConnection(this.transport, id, confirm.senderChannel, this.initialWindowSize, this.maxPacketSize, confirm.initialWindowSize, confirm.maxPacketSize, interactive);
        return (SessionChannelConnection) channel;
    }

    /**
     * Opens new <code>DIRECT-TCPIP</code> channel.
     *
     * @param hostname            hostname
     * @param port                port
     * @param originatorAddress   originator address
     * @param originatorPort      originator port
     * @param interactive         interactive
     * @return <code>DIRECT-TCPIP</code> channel
     * @throws ConnectionException if the channel cannot be opened
     */
    public ChannelConnection openDirectTcpIpChannel(String hostname, int port, String originatorAddress, int originatorPort, boolean interactive) throws ConnectionException {
        ensureNoOpenChannel();
        int id = nextChannelId();
        transport.write(new SshMsgChannelOpenDirectTcpIp(id, initialWindowSize, maxPacketSize, hostname, port, originatorAddress, originatorPort));
        Message message = readMessage();
        checkConfirmation(message);
        SshMsgChannelOpenConfirmation confirm = (SshMsgChannelOpenConfirmation) message;
        channel = new ChannelConnection(this.transport, id, confirm.senderChannel, this.initialWindowSize, this.maxPacketSize, confirm.initialWindowSize, confirm.maxPacketSize, interactive);
        return channel;
    }

    @Override
    public String toString() {
        return this.transport.toString();
    }

    private void writeMessage(Message message) {
        try {
            transport.write(message);
        } catch (Exception exc) {
            logError(exc);
        }
    }

    private Message readMessage() throws ConnectionException {
        while (true) {
            Message message = pollMessage();
            if (message != null) {
                return message;
            }
        }
    }

    private Message pollMessage() throws ConnectionException {
        Message message = transport.read();
        if (handles(message)) {
            dispatch(message);
            return null;
        }
        return message;
    }

    private boolean handles(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, transport);
        } catch (Exception exc) {
            logDispatchFailure(message);
        }
    }

    private void ensureNoOpenChannel() throws ConnectionException {
        if ((this.channel == null) || (this.channel.closed())) {
            return;
        }
        throw new ConnectionException(strings[0]);
    }

    private int nextChannelId() {
        if (this.nextChannelId == Integer.MAX_VALUE) {
            this.nextChannelId = 0;
        }
        return ++nextChannelId;
    }

    private void checkConfirmation(Message message) throws ConnectionException {
        if (!(message instanceof SshMsgChannelOpenConfirmation)) {
            throw new ConnectionException(strings[4]);
        }
    }

    private void logError(Throwable cause) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[6], cause);
        }
    }

    private void logDispatchFailure(Message message) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[3], localAddress(), remoteAddress(), message));
        }
    }

}
