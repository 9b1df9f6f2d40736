package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.EntityExistsException;
import com.elrorio.inet.synchronizer.operation.InvalidCredentialsException;
import com.elrorio.inet.synchronizer.operation.agent.AgentSession;
import com.elrorio.inet.synchronizer.operation.agent.AgentSessionFactory;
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

public class AgentConnectionHandler implements AsyncConnector.Listener<SyncRawConnection>, HelloRequestHandler, CredentialsRequestHandler, LoginRequestHandler, ErrorResponseHandler, KeepAliveHandler {

    private static final DataCodec<Message2> codec = HexUtil.hexCodec(new MessageCodec());
    private static final int VERSION = 3;

    private static final String[] messages = new String[14];

    static {
        int count = decode("", '\u0016', 126, messages, 0);
        decode("", '5', 83, messages, count);
    }

    private final ConnectionProtector protector;
    private final ExecutorService executor;
    private final AgentSessionFactory agents;
    private final Logger logger;

    public AgentConnectionHandler(ConnectionProtector protector, ExecutorService executor, AgentSessionFactory agents) {
        Parameters.assertNotNull(protector);
        this.protector = protector;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(agents);
        this.agents = agents;
        logger = Logger.getLogger(messages[7]);
    }

    @Override
    public void onConnection(AsyncConnector<SyncRawConnection> connector, SyncRawConnection connection) {
        logConnecting(connection);
        try {
            protector.protect(connection);
            MessageConnection<Message2> baseConnection = new SyncMessageConnectionSyncRawBase<Message2>(connection, codec);
            ConnectionKey.BASE_CONNECTION.set(baseConnection, connection);
            serve(baseConnection);
        } catch (Throwable e) {
            logConnectError(connection, e);
            connection.close();
        }
    }

    @Override
    public void onError(AsyncConnector<SyncRawConnection> connector, Throwable error) {
        logError(error);
    }

    @Override
    public void handle(HelloRequest message, MessageConnection<Message2> connection) {
        try {
            SyncRawConnection baseConnection = (SyncRawConnection) ConnectionKey.BASE_CONNECTION.of(connection);

            AgentSession agent = agents.create(baseConnection,message.sessionName,message.sessionOptions, executor);
            ConnectionKey.SESSION.set(connection, agent);
            sendMessage(new HelloResponse(VERSION), connection);
            serve(connection);
        } catch (Exception e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INTERNAL_ERROR, messages[4]), connection);
            connection.close();
        }
    }

    @Override
    public void handle(CredentialsRequest message, MessageConnection<Message2> connection) {
        AgentSession agent = agentOf(connection);
        try {
            agent.authenticate(new PasswordCredentials(message.username, message.password));
            
        } catch (InvalidCredentialsException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INVALID_CREDENTIALS, messages[9]), connection);
            agent.dispose();
        } catch (EntityExistsException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.ENTITY_ALREADY_EXISTS, messages[2]), connection);
            agent.dispose();
        } catch (Throwable e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INTERNAL_ERROR, messages[4]), connection);
            agent.dispose();
        }
    }

    @Override
    public void handle(LoginRequest request, MessageConnection<Message2> connection) {
        AgentSession agent = agentOf(connection);
        try {
            agent.authenticate(new PasswordCredentials(request.username, request.password));
            agent.submit(request.pid);
            sendMessage(new OkResponse(), connection);
            agent.dispose();
        } catch (InvalidCredentialsException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INVALID_CREDENTIALS, messages[1]), connection);
            agent.dispose();
        } catch (EntityExistsException e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.ENTITY_ALREADY_EXISTS, messages[10]), connection);
            agent.dispose();
        } catch (Throwable e) {
            logSendError(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INTERNAL_ERROR, messages[0]), connection);
            agent.dispose();
        }
    }

    @Override
    public void handle(ErrorResponse error, MessageConnection<Message2> connection) {
        disposeAgent(connection);
        connection.close();
    }

    @Override
    public void handle(KeepAlive message, MessageConnection<Message2> connection) {
        serve(connection);
    }

    private void serve(MessageConnection<Message2> connection) {


        try {
            Message2 message = readMessage((SyncMessageConnection<Message2>) connection);
            message.accept(this, connection);
        } catch (Exception e) {
            logSendError(connection, e);
            disposeAgent(connection);
            connection.close();
        }
    }

    private void sendMessage(Message2 message, MessageConnection<Message2> connection) {
        if(connection.closed()) {
            return;
        }

        try {
            logSent(connection, message);
            connection.write(message);
        } catch (Exception e) {
            logWriteError(connection, e);
        }
    }

    private Message2 readMessage(SyncMessageConnection<Message2> connection) throws Exception {
        Message2 message = connection.read();
        logReceived(connection, message);
        return message;
    }

    private void disposeAgent(Connection connection) {
        AgentSession agent = agentOf(connection);
        if(agent != null) {
            agent.dispose();
        }
    }

    private AgentSession agentOf(Connection connection) {
        return (AgentSession) ConnectionKey.SESSION.of(connection);
    }

    private void logError(Throwable error)

    {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[8], error);
        }
    }

    private void logConnecting(Connection connection)

    {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[3], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectError(Connection connection, Throwable error)

    {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[11], connection.localAddress(), connection.remoteAddress()), error);
        }
    }

    private void logReceived(Connection connection, Message2<?> message)

    {
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5],connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logSent(Connection connection, Message2<?> message)

    {
        if(logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6],connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logSendError(Connection connection, Throwable error)

    {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[13],connection.localAddress(), connection.remoteAddress()), error);
        }
    }

    private void logWriteError(Connection connection, Throwable error)

    {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[12],connection.localAddress(), connection.remoteAddress()), error);
        }
    }

    // Decodes length-prefixed, XOR-masked chunks of data into target and returns the next free index.
    private static int decode(String data, int length, int key, String[] target, int index) {
        int[] mask = {93, 65, 4, 118, 75, 90, 53};
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }
}
