package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.mftserver.operation.EntityAlreadyExistsException;
import com.elrorio.inet.synchronizer.operation.InvalidCredentialsException;
import com.elrorio.inet.synchronizer.operation.agent.SyncAgentServerSession;
import com.elrorio.inet.synchronizer.operation.agent.SyncAgentServerSessionFactory;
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

public class AgentConnectionAdapter implements
        AsyncConnector.Listener<SyncRawConnection>,
        SessionListener,
        ServerListener,
        ClientListener,
        RequestListener,
        MessageVisitor {

    private static final DataCodec<AgentMessage> CODEC;
    private static final int PROTOCOL_VERSION = 3;

    private final ConnectionProtector protector;
    private final ExecutorService executor;
    private final SyncAgentServerSessionFactory sessionFactory;
    private final Logger logger;

    public AgentConnectionAdapter(ConnectionProtector protector, ExecutorService executor, SyncAgentServerSessionFactory sessionFactory) {
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        logger = Logger.getLogger(messages[4]);
    }

    @Override
    public void onConnection(AsyncConnector<SyncRawConnection> source, final SyncRawConnection connection) {
        logConnection(connection);

        try {
            protector.protect(connection);

            SyncMessageConnectionSyncRawBase<AgentMessage> messageConnection =
                    new SyncMessageConnectionSyncRawBase<AgentMessage>(connection, CODEC);

            ConnectionAttribute.BASE_CONNECTION.set(messageConnection, connection);
            dispatch(messageConnection);
        } catch (Throwable throwable) {
            logConnectionError(connection, throwable);
            connection.close();
        }
    }

    @Override
    public void onError(AsyncConnector<SyncRawConnection> source, Throwable throwable) {
        logError(throwable);
    }

    @Override
    public void onStart(HelloMessage message, MessageConnection<AgentMessage> source) {
        try {
            SyncRawConnection connection = (SyncRawConnection) ConnectionAttribute.BASE_CONNECTION.of(source);
            SyncAgentServerSession session = sessionFactory.createSession(
                    connection, message.name, message.version, executor
            );
            ConnectionAttribute.SESSION.set(source, session);
            send(new ProgressMessage(PROTOCOL_VERSION), source);
            dispatch(source);
        } catch (Exception e) {
            logSendError(source, e);
            send(new FailureMessage(ErrorCode.INTERNAL_ERROR, messages[10]), source);
            source.close();
        }
    }

    @Override
    public void onAuthenticate(AuthenticateMessage message, MessageConnection<AgentMessage> source) {
        SyncAgentServerSession session = sessionOf(source);

        try {
            session.authenticate(new PasswordCredentials(message.username, message.password));
        } catch (InvalidCredentialsException e) {
            logSendError(source, e);
            send(new FailureMessage(ErrorCode.INVALID_CREDENTIALS, messages[3]), source);
            session.dispose();
        } catch (EntityAlreadyExistsException e) {
            logSendError(source, e);
            send(new FailureMessage(ErrorCode.ENTITY_ALREADY_EXISTS, messages[13]), source);
            session.dispose();
        } catch (Throwable throwable) {
            logSendError(source, throwable);
            send(new FailureMessage(ErrorCode.INTERNAL_ERROR, messages[7]), source);
            session.dispose();
        }
    }

    @Override
    public void onSetup(LoginMessage message, MessageConnection<AgentMessage> source) {
        SyncAgentServerSession session = sessionOf(source);
        try {
            session.authenticate(new PasswordCredentials(message.username, message.password));
            session.setUp(message.settings);
            send(new AckMessage(), source);
            session.dispose();
        } catch (InvalidCredentialsException e) {
            logSendError(source, e);
            send(new FailureMessage(ErrorCode.INVALID_CREDENTIALS, messages[9]), source);
            session.dispose();
        } catch (EntityAlreadyExistsException e) {
            logSendError(source, e);
            send(new FailureMessage(ErrorCode.ENTITY_ALREADY_EXISTS, messages[5]), source);
            session.dispose();
        } catch (Throwable throwable) {
            logSendError(source, throwable);
            send(new FailureMessage(ErrorCode.INTERNAL_ERROR, messages[10]), source);
            session.dispose();
        }
    }

    @Override
    public void onStatus(FailureMessage message, MessageConnection<AgentMessage> source) {
        disposeSession(source);
        source.close();
    }

    @Override
    public void onDisconnect(DisconnectMessage message, MessageConnection<AgentMessage> source) {
        dispatch(source);
    }

    private void dispatch(MessageConnection<AgentMessage> source) {
        try {
            receive((SyncMessageConnection<AgentMessage>) source).accept(this, source);
        } catch (Exception e) {
            logSendError(source, e);
            disposeSession(source);
            source.close();
        }
    }

    private void send(final AgentMessage message, final MessageConnection<AgentMessage> source) {
        if (source.closed()) {
            return;
        }

        try {
            logSent(source, message);
            source.write(message);
        } catch (Exception e) {
            logWriteError(source, e);
        }
    }

    private AgentMessage receive(SyncMessageConnection<AgentMessage> source) throws Exception {
        AgentMessage message = source.read();
        logReceived(source, message);
        return message;
    }

    private void disposeSession(Connection source) {
        SyncAgentServerSession session = sessionOf(source);
        if (session != null) {
            session.dispose();
        }
    }

    private SyncAgentServerSession sessionOf(Connection source) {
        return (SyncAgentServerSession) ConnectionAttribute.SESSION.of(source);
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[12], throwable);
        }
    }

    private void logConnection(Connection source) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], source.localAddress(), source.remoteAddress()));
        }
    }

    private void logConnectionError(Connection source, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING, String.format(messages[6], source.localAddress(), source.remoteAddress()), throwable
            );
        }
    }

    private void logReceived(Connection source, AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
                    Level.FINER, String.format(messages[11], source.localAddress(), source.remoteAddress(), message)
            );
        }
    }

    private void logSent(Connection source, AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
                    Level.FINER, String.format(messages[0], source.localAddress(), source.remoteAddress(), message)
            );
        }
    }

    private void logSendError(Connection source, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING, String.format(messages[8], source.localAddress(), source.remoteAddress()), throwable
            );
        }
    }

    private void logWriteError(Connection source, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING, String.format(messages[2], source.localAddress(), source.remoteAddress()), throwable
            );
        }
    }

    private static final String[] messages;

    // The message strings are stored as XOR-masked, length-prefixed segments in two parts.
    static {
        String[] strings = new String[14];
        int count = 0;
        String data = "";
        int length = data.length();
        int segmentLength = '*';
        int position = -1;
        int key = 107;
        boolean secondPart = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            segmentLength = '\u0016';
            position = -1;
            key = 67;
            secondPart = true;
        }
        messages = strings;
        CODEC = Codecs.wrap(new MessageCodec());
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
