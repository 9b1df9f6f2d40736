package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.InvalidCredentialsException;
import com.elrorio.inet.synchronizer.operation.ProtocolException;
import com.elrorio.inet.synchronizer.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentConnectionHandler implements AsyncConnector.Listener<SyncRawConnection>, SessionStartHandler,
                                               CredentialsHandler, ChangePasswordHandler, LongValue2,
                                               ServerMessageHandler {

    private static final DataCodec<Message> codec;
    private static final String[] messages;
    private static final int protocolVersion = 3;

    private final ConnectionProtector                       protector;
    private final ExecutorService                           executor;
    private final com.elrorio.inet.synchronizer.operation.agent.SessionFactory sessionFactory;
    private final Logger                                    logger;

    public AgentConnectionHandler(ConnectionProtector protector, ExecutorService executor, com.elrorio.inet.synchronizer.operation.agent.SessionFactory sessionFactory) {
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        logger = Logger.getLogger(messages[6]);
    }

    @Override
    public void onConnection(AsyncConnector<SyncRawConnection> asyncConnector, SyncRawConnection connection) {
        logConnected(connection);
        try {
            protector.protect(connection);
            SyncMessageConnection<Message> base = new SyncMessageConnectionSyncRawBase<Message>(connection, codec);
            ConnectionAttributes.BASE_CONNECTION.set(base, connection);
            processNext(base);
        } catch (Throwable t) {
            logConnectionError(connection, t);
            connection.close();
        }
    }

    @Override
    public void onError(AsyncConnector<SyncRawConnection> asyncConnector, Throwable t) {
        logError(t);
    }

    @Override
    public void onSessionStart(SessionStartMessage m, MessageConnection<Message> connection) {
        try {
            SyncRawConnection base = ConnectionAttributes.BASE_CONNECTION.of(connection);
            com.elrorio.inet.synchronizer.operation.agent.Session session = sessionFactory.create(base, m.name, m.key, executor);
            ConnectionAttributes.SESSION.set(connection, session);
            sendMessage(new VersionMessage(protocolVersion), connection);
            processNext(connection);
        } catch (Exception e) {
            logSessionError(connection, e);
            sendMessage(new DisconnectMessage(ErrorCode.INTERNAL_ERROR, messages[10]), connection);
            connection.close();
        }
    }

    @Override
    public void handleCredentials(CredentialsMessage m, MessageConnection<Message> connection) {
        com.elrorio.inet.synchronizer.operation.agent.Session session = getSession(connection);
        try {
            session.login(new PasswordCredentials(m.username, m.password));
        } catch (InvalidCredentialsException e) {
            logSessionError(connection, e);
            sendMessage(new DisconnectMessage(ErrorCode.INVALID_CREDENTIALS, messages[5]), connection);
            session.dispose();
        } catch (ProtocolException e) {
            logSessionError(connection, e);
            sendMessage(new DisconnectMessage(ErrorCode.ENTITY_ALREADY_EXISTS, messages[4]), connection);
            session.dispose();
        } catch (Throwable t) {
            logSessionError(connection, t);
            sendMessage(new DisconnectMessage(ErrorCode.INTERNAL_ERROR, messages[10]), connection);
            session.dispose();
        }
    }

    @Override
    public void handleChangePassword(ChangePasswordMessage m, MessageConnection<Message> connection) {
        com.elrorio.inet.synchronizer.operation.agent.Session session = getSession(connection);
        try {
            session.login(new PasswordCredentials(m.username, m.password));
            session.changePassword(m.newPassword);
            sendMessage(new PasswordChangedMessage(), connection);
            session.dispose();
        } catch (InvalidCredentialsException e) {
            logSessionError(connection, e);
            sendMessage(new DisconnectMessage(ErrorCode.INVALID_CREDENTIALS, messages[12]), connection);
            session.dispose();
        } catch (ProtocolException e) {
            logSessionError(connection, e);
            sendMessage(new DisconnectMessage(ErrorCode.ENTITY_ALREADY_EXISTS, messages[7]), connection);
            session.dispose();
        } catch (Throwable t) {
            logSessionError(connection, t);
            sendMessage(new DisconnectMessage(ErrorCode.INTERNAL_ERROR, messages[3]), connection);
            session.dispose();
        }
    }

    @Override
    public void handleDisconnect(DisconnectMessage m, MessageConnection<Message> connection) {
        disposeSession(connection);
        connection.close();
    }

    @Override
    public void handleHeartbeat(HeartbeatMessage m, MessageConnection<Message> connection) {
        processNext(connection);
    }

    private void processNext(MessageConnection<Message> connection) {
        try {
            Message message = readMessage((SyncMessageConnection<Message>) connection);
            message.dispatch(this, connection);
        } catch (Exception e) {
            logSessionError(connection, e);
            disposeSession(connection);
            connection.close();
        }
    }

    private void sendMessage(Message m, MessageConnection<Message> connection) {
        if (!connection.closed()) {
            try {
                logOutgoing(connection, m);
                connection.write(m);
            } catch (Exception e) {
                logWriteError(connection, e);
            }
        }
    }

    private Message readMessage(SyncMessageConnection<Message> connection) throws Exception {
        Message message = connection.read();
        logIncoming(connection, message);
        return message;
    }

    private void disposeSession(Connection connection) {
        com.elrorio.inet.synchronizer.operation.agent.Session session = getSession(connection);
        if (session != null) {
            session.dispose();
        }
    }

    private com.elrorio.inet.synchronizer.operation.agent.Session getSession(Connection connection) {
        return ConnectionAttributes.SESSION.of(connection);
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[11], t);
        }
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[13], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[2], connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logIncoming(Connection connection, Message m) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[9], connection.localAddress(), connection.remoteAddress(), m));
        }
    }

    private void logOutgoing(Connection connection, Message m) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[8], connection.localAddress(), connection.remoteAddress(), m));
        }
    }

    private void logSessionError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[0], connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    private void logWriteError(Connection connection, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[1], connection.localAddress(), connection.remoteAddress()), e);
        }
    }

    static {
        // The constants are stored as two packed strings of length-prefixed chunks, each with its own key.
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '5';
        int index = -1;
        int key = 124;
        boolean secondPart = false;
        while (true) {
            String chunk = packed.substring(++index, index + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '#';
            index = -1;
            key = 84;
            secondPart = true;
        }
        messages = decoded;
        codec = DataCodecs.wrap(new MessageCodec());
    }

    // Reverses the position-keyed XOR applied to a packed chunk.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
