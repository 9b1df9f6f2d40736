package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.ConnectionOperationException;
import com.elrorio.inet.synchronizer.operation.InvalidCredentialsException;
import com.elrorio.inet.synchronizer.operation.agent.AgentFactory;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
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

public class ServerConnectionListener implements AsyncConnector.Listener<SyncRawConnection>,
                                                 ConnectRequestHandler,
                                                 CredentialsRequestHandler,
                                                 RegisterRequestHandler,
                                                 ErrorResponseHandler,
                                                 DisconnectHandler {
    private static final String[] messages;
    private static final DataCodec<MessageCodecBase> messageCodec;
    private static final int version = 3;
    private final ConnectionProtector protector;
    private final ExecutorService executor;
    private final AgentFactory agentFactory;
    private final Logger logger;

    static {
        // Messages are stored as two encoded segments of length-prefixed chunks
        String[] strings = new String[14];
        int index = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0016';
        int position = -1;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            strings[index++] = decode(chunk, 3);
            if ((position += chunkLength) >= length)
                break;
            chunkLength = data.charAt(position);
        }
        data = "";
        length = data.length();
        chunkLength = '$';
        position = -1;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            strings[index++] = decode(chunk, 63);
            if ((position += chunkLength) >= length)
                break;
            chunkLength = data.charAt(position);
        }
        messages = strings;
        messageCodec = CodecFactory.create(new MessageCodec());
    }

    public ServerConnectionListener(ConnectionProtector protector,
                                    ExecutorService executor,
                                    AgentFactory agentFactory) {
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(agentFactory);
        this.agentFactory = agentFactory;
        logger = Logger.getLogger(messages[12]);
    }

    @Override
    public void onConnection(AsyncConnector<SyncRawConnection> connector, SyncRawConnection connection) {
        logConnected(connection);
        try {
            protector.protect(connection);
            SyncMessageConnection<MessageCodecBase> c = new SyncMessageConnectionSyncRawBase<>(connection,
                                                                                          messageCodec);
            ConnectionAttributes.BASE_CONNECTION.set(c, connection);
            processMessages(c);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            connection.close();
        }
    }

    @Override
    public void onError(AsyncConnector<SyncRawConnection> connector, Throwable error) {
        logError(error);
    }

    @Override
    public void onConnectRequest(ConnectRequest request, MessageConnection<MessageCodecBase> connection) {
        try {
            SyncRawConnection conn = (SyncRawConnection) ConnectionAttributes.BASE_CONNECTION.of(connection);
            AgentSession session = agentFactory.createSession(conn, request.sessionName, request.rootPath, executor);
            ConnectionAttributes.SESSION.set(connection, session);
            sendMessage(new ByteValuePayload(version), connection);
            processMessages(connection);
        } catch (Exception e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.INTERNAL_ERROR, messages[8]), connection);
            connection.close();
        }
    }

    @Override
    public void onCredentialsRequest(CredentialsRequest request, MessageConnection<MessageCodecBase> connection) {
        AgentSession session = getSession(connection);
        try {
            session.login(new PasswordCredentials(request.username, request.password));
        } catch (InvalidCredentialsException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.INVALID_CREDENTIALS, messages[2]), connection);
            session.dispose();
        } catch (ConnectionOperationException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.ENTITY_ALREADY_EXISTS, messages[7]), connection);
            session.dispose();
        } catch (Throwable e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.INTERNAL_ERROR, messages[1]), connection);
            session.dispose();
        }
    }

    @Override
    public void handle(RegisterRequest request, MessageConnection<MessageCodecBase> connection) {
        AgentSession session = getSession(connection);
        try {
            session.login(new PasswordCredentials(request.username, request.password));
            session.createUser(request.email);
            sendMessage(new SuccessResponse(), connection);
            session.dispose();
        } catch (InvalidCredentialsException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.INVALID_CREDENTIALS, messages[9]), connection);
            session.dispose();
        } catch (ConnectionOperationException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.ENTITY_ALREADY_EXISTS, messages[5]), connection);
            session.dispose();
        } catch (Throwable e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(EntryKind.INTERNAL_ERROR, messages[1]), connection);
            session.dispose();
        }
    }

    @Override
    public void handle(ErrorResponse message, MessageConnection<MessageCodecBase> connection) {
        disposeSession(connection);
        connection.close();
    }

    @Override
    public void onDisconnect(ResponseMessage message, MessageConnection<MessageCodecBase> connection) {
        processMessages(connection);
    }

    private void processMessages(MessageConnection<MessageCodecBase> connection) {
        try {
            MessageCodecBase message = readMessage((SyncMessageConnection<MessageCodecBase>) connection);
            message.handle(this, connection);
        } catch (Exception e) {
            logSendError(connection, e);
            disposeSession(connection);
            connection.close();
        }
    }

    private void sendMessage(MessageCodecBase message, MessageConnection<MessageCodecBase> connection) {
        if (connection.closed()) return;
        try {
            logSent(connection, message);
            connection.write(message);
        } catch (Exception e) {
            logWriteError(connection, e);
        }
    }

    private MessageCodecBase readMessage(SyncMessageConnection<MessageCodecBase> connection) throws Exception {
        MessageCodecBase message = connection.read();
        logReceived(connection, message);
        return message;
    }

    private void disposeSession(Connection connection) {
        AgentSession session = getSession(connection);
        if (session != null) session.dispose();
    }

   private AgentSession getSession(Connection connection) {
       return (AgentSession) ConnectionAttributes.SESSION.of(connection);
   }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[0], error);
    }

    private void logConnected(Connection connection) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, String.format(messages[4],
                                                 connection.localAddress(),
                                                 connection.remoteAddress()));
    }

    private void logConnectionError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[3],
                                                    connection.localAddress(),
                                                    connection.remoteAddress()), error);
    }

    private void logReceived(Connection connection, MessageCodecBase message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[6],
                                                  connection.localAddress(),
                                                  connection.remoteAddress(),
                                                  message));
    }

    private void logSent(Connection connection, MessageCodecBase message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[10],
                                                  connection.localAddress(),
                                                  connection.remoteAddress(),
                                                  message));
    }

    private void logSendError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[11],
                                                    connection.localAddress(),
                                                    connection.remoteAddress()), error);
    }

    private void logWriteError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[13],
                                                    connection.localAddress(),
                                                    connection.remoteAddress()), error);
    }

    // XORs each character with the segment key combined with a position-dependent mask
    private static String decode(String chunk, int key) {
        int[] masks = {74, 18, 38, 85, 87, 20, 21};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        return new String(chars).intern();
    }
}
