package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.AgentSession;
import com.elrorio.inet.synchronizer.operation.AuthenticationException;
import com.elrorio.inet.synchronizer.operation.Synchronizer;
import com.elrorio.inet.synchronizer.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Preconditions;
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

public class SessionConnectionListener implements AsyncConnector.Listener<SyncRawConnection>, SessionRequestHandler, LoginMessageHandler, ErrorMessageHandler, EndRequestHandler {
    private static final DataCodec<Message> messageCodec;
    private static final int retryLimit = 3;
    private final ConnectionProtector protector;
    private final ExecutorService executor;
    private final Synchronizer operationFactory;
    private final Logger logger;
    private static final String[] messages;

    public SessionConnectionListener(ConnectionProtector protector, ExecutorService executor, Synchronizer operationFactory) {
        boolean enabled = AgentFactory.isEnabled();
        Preconditions.requireNonNull(protector);
        this.protector = protector;
        Preconditions.requireNonNull(executor);
        this.executor = executor;
        Preconditions.requireNonNull(operationFactory);
        this.operationFactory = operationFactory;
        this.logger = Logger.getLogger(messages[3]);
        if (Preconditions.getDecoded() != null) {
            AgentFactory.setEnabled(!enabled);
        }

    }

    @Override
    public void onConnection(AsyncConnector<SyncRawConnection> connector, SyncRawConnection connection) {
        this.logConnectionOpened(connection);

        try {
            this.protector.protect(connection);
            MessageConnection<Message> adapter = new SyncMessageConnectionSyncRawBase(connection, messageCodec);
            ConnectionAttribute.BASE_CONNECTION.put(adapter, connection);
            this.processMessages(adapter);
        } catch (Throwable e) {
            this.logConnectionError(connection, e);
            connection.close();
        }

    }

    @Override
    public void onError(AsyncConnector<SyncRawConnection> connector, Throwable t) {
        this.logError(t);
    }

    @Override
    public void startSession(SessionRequest sessionRequest, MessageConnection<Message> connection) {
        try {
            SyncRawConnection rawConnection = (SyncRawConnection)ConnectionAttribute.BASE_CONNECTION.get(connection);
            AgentSession session = this.operationFactory.openSession(rawConnection, sessionRequest.sessionName, sessionRequest.sessionParameters, this.executor);
            ConnectionAttribute.SESSION.put(connection, session);
            this.sendMessage(new AckMessage(3), connection);
            this.processMessages(connection);
        } catch (Exception e) {
            this.logSendFailure(connection, e);
            this.sendMessage(new ErrorMessage2(ErrorCode2.INTERNAL_ERROR, messages[9]), connection);
            connection.close();
        }

    }

    @Override
    public void authenticate(LoginMessage loginMessage, MessageConnection<Message> connection) {
        AgentSession session = this.getSession(connection);

        try {
            session.login(new PasswordCredentials(loginMessage.username, loginMessage.password));
        } catch (AuthenticationException e) {
            this.logSendFailure(connection, e);
            this.sendMessage(new ErrorMessage2(ErrorCode2.INVALID_CREDENTIALS, messages[2]), connection);
            session.close();
        } catch (Throwable e) {
            this.logSendFailure(connection, e);
            this.sendMessage(new ErrorMessage2(ErrorCode2.INTERNAL_ERROR, messages[0]), connection);
            session.close();
        }

    }

    @Override
    public void closeConnection(ErrorMessage2 message, MessageConnection<Message> connection) {
        this.releaseSession(connection);
        connection.close();
    }

    @Override
    public void endSession(EndRequest endRequest, MessageConnection<Message> connection) {
        this.processMessages(connection);
    }

    private void processMessages(MessageConnection<Message> connection) {
        try {
            Message message = this.readMessage((SyncMessageConnection)connection);
            message.dispatch(this, connection);
        } catch (Exception e) {
            this.logSendFailure(connection, e);
            this.releaseSession(connection);
            connection.close();
        }

    }

    private void sendMessage(Message message, MessageConnection<Message> connection) {
        if (!connection.closed()) {
            try {
                this.logMessageSent(connection, message);
                connection.write(message);
            } catch (Exception e) {
                this.logWriteFailure(connection, e);
            }
        }

    }

    private Message readMessage(SyncMessageConnection<Message> connection) throws Exception {
        Message message = (Message)connection.read();
        this.logMessageReceived(connection, message);
        return message;
    }

    private void releaseSession(Connection connection) {
        AgentSession session = this.getSession(connection);
        if (session != null) {
            session.close();
        }

    }

    private AgentSession getSession(Connection connection) {
        return (AgentSession)ConnectionAttribute.SESSION.get(connection);
    }

    private void logError(Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[8], t);
        }

    }

    private void logConnectionOpened(Connection connection) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(messages[6], new Object[]{connection.localAddress(), connection.remoteAddress()}));
        }

    }

    private void logConnectionError(Connection connection, Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[5], new Object[]{connection.localAddress(), connection.remoteAddress()}), t);
        }

    }

    private void logMessageReceived(Connection connection, Message message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[7], new Object[]{connection.localAddress(), connection.remoteAddress(), message}));
        }

    }

    private void logMessageSent(Connection connection, Message message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[4], new Object[]{connection.localAddress(), connection.remoteAddress(), message}));
        }

    }

    private void logSendFailure(Connection connection, Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[10], new Object[]{connection.localAddress(), connection.remoteAddress()}), e);
        }

    }

    private void logWriteFailure(Connection connection, Throwable e) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[1], new Object[]{connection.localAddress(), connection.remoteAddress()}), e);
        }

    }

    static {
        String[] decoded = new String[11];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0016';
        int offset = -1;
        int salt = 9;
        boolean secondBatch = false;

        // Two packed batches; every chunk after the first is prefixed by its length character.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 31;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 105;
                }

                chars[i] = (char)(chars[i] ^ (salt ^ key));
            }

            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (secondBatch) {
                break;
            }

            secondBatch = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            offset = -1;
            salt = 51;
        }

        messages = decoded;
        messageCodec = CodecFactory.create(new MessageCodec());
    }
}
