package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.Preconditions;

import java.security.PublicKey;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements Connection, SshMsgGlobalRequestUnknown.Handler {

    private final TransportConnection transport;
    private final int localWindowSize;
    private final int localMaxPacketSize;
    private final Logger logger;

    private int lastChannelId;
    private ChannelConnection channel;
    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        String[] table = new String[7];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 126;
                                break;
                            case 1:
                                key = 106;
                                break;
                            case 2:
                                key = 91;
                                break;
                            case 3:
                                key = 32;
                                break;
                            default:
                                key = 71;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String decoded = new String(buffer).intern();
                    int limit = end;
                    switch (step) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextStep = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            strings = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    public SessionConnection(TransportConnection transport, int localWindowSize, int localMaxPacketSize) {
        Preconditions.checkNotNull(transport);
        this.transport = transport;

        Preconditions.checkMinimum(localWindowSize, 0L, strings[3]);
        this.localWindowSize = localWindowSize;

        Preconditions.checkMinimum(localMaxPacketSize, 0L, strings[2]);
        this.localMaxPacketSize = localMaxPacketSize;

        logger = Logger.getLogger(strings[1]);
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
    public void handle(SshMsgGlobalRequestUnknown message, MessageConnection<Message> transport) {
        if (message.wantReply) {
            send(new SshMsgRequestFailure());
        }
    }

    public SessionChannelConnection openSessionChannel(boolean extended) throws ConnectionException {
        ensureNoOpenChannel();

        int localId = nextChannelId();

        transport.write(new SshMsgChannelOpenSession(localId, localWindowSize, localMaxPacketSize));
        Message m = awaitResponse();
        checkConfirmation(m);

        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) m;
        channel = new SessionChannelConnection(transport,
                                               localId,
                                               confirmation.senderChannel,
                                               localWindowSize,
                                               localMaxPacketSize,
                                               confirmation.initialWindowSize,
                                               confirmation.maxPacketSize,
                                               extended);

        return (SessionChannelConnection) channel;
    }

    public ChannelConnection openDirectTcpIpChannel(String destination,
                                                    int destinationPort,
                                                    String originator,
                                                    int originatorPort,
                                                    boolean extended)
            throws ConnectionException {
        ensureNoOpenChannel();

        int localId = nextChannelId();

        transport.write(new SshMsgChannelOpenDirectTcpIp(localId,
                                                         localWindowSize,
                                                         localMaxPacketSize,
                                                         destination,
                                                         destinationPort,
                                                         originator,
                                                         originatorPort));
        Message m = awaitResponse();
        checkConfirmation(m);

        SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) m;
        channel = new ChannelConnection(transport,
                                        localId,
                                        confirmation.senderChannel,
                                        localWindowSize,
                                        localMaxPacketSize,
                                        confirmation.initialWindowSize,
                                        confirmation.maxPacketSize,
                                        extended);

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
            logError(e);
        }
    }

    private Message awaitResponse() throws ConnectionException {
        boolean flag = Channel.singleIterationFlag;
        while (true) {
            Message m = readMessage();
            while (m != null) {
                if (!flag) {
                    return m;
                }
            }
        }
    }

    private Message readMessage() throws ConnectionException {
        Message m = transport.read();
        if (isLocalHandler(m)) {
            dispatch(m);
            m = null;
        }

        return m;
    }

    private boolean isLocalHandler(Message m) {
        return m.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message m) {
        try {
            m.accept(this, transport);
        } catch (Exception e) {
            logUnhandled(m);
        }
    }

    private void ensureNoOpenChannel() throws ConnectionException {
        if (channel != null && !channel.closed()) {
            throw new ConnectionException(strings[4]);
        }
    }

    private int nextChannelId() {
        if (lastChannelId == Integer.MAX_VALUE) {
            lastChannelId = 0;
        }

        return ++lastChannelId;
    }

    private void checkConfirmation(Message m) throws ConnectionException {
        if (!(m instanceof SshMsgChannelOpenConfirmation)) {
            throw new ConnectionException(strings[5]);
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], t);
        }
    }

    private void logUnhandled(Message m) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING,
                       String.format(strings[6], localAddress(), remoteAddress(), m));
        }
    }
}
