/*
 * Connects agent network traffic to the agent service in two directions. Outbound, it builds
 * connectors that open connections through an AgentSession. Inbound, it protects each raw
 * connection, wraps it in a message connection with the shared codec, and hands each message read
 * to the matching handler through accept(this, ...). Per-connection state lives on the message
 * connection under SessionKeys: onConnection sets BASE_CONNECTION before any handler reads it, and
 * handleSessionStart or handleOperation set SESSION for later authentication, registration and
 * cleanup. processMessages reads exactly one message, so a handler that wants the next one, like
 * handleSessionStart, must call it again.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.ConnectionException;
import com.elrorio.inet.gateway.domain.connection.ConnectorFactory;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.inet.gateway.operation.EntityAlreadyExistsException;
import com.elrorio.inet.gateway.operation.InvalidCredentialsException;
import com.elrorio.inet.gateway.operation.agent.AgentService;
import com.elrorio.inet.gateway.operation.agent.AgentSession;
import com.elrorio.inet.gateway.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Time;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.PassiveConnector;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.util.Checks.checkNotNull;

public class AgentConnectionAdapter implements ConnectorFactory,
        AsyncConnector.Listener<SyncRawConnection>,
        MessageHandler,
        AuthHandler,
        RequestMessageVisitor,
        OperationHandler,
        RegisterHandler,
        ResponseMessageVisitor {

    /**
     * Shared by every message connection built in onConnection; it is assigned once, at the end of
     * the static initializer, after the string table is complete.
     */
    private static final DataCodec<AgentMessage> codec;

    private static final int HEADER_LENGTH = 4;

    /**
     * Applied to each inbound raw connection before any message is read from it.
     */
    private final ConnectionProtector protector;
    /**
     * Passed to agentService.startSession for every session started from an inbound connection.
     */
    private final ExecutorService executor;
    private final AgentService agentService;
    private final Logger logger;

    /**
     * Fifteen texts filled once by the static initializer; they are read by index for log formats,
     * error replies and the logger name, so indices must match the packed order.
     */
    private static final String[] strings;

    // Decodes the packed string table, then creates the message codec.
    static {
        // Capacity is fixed at 15, and later code reads indices 0 to 14, so the packed sources
        // must yield exactly that many chunks.
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Each chunk's length is the character stored just before it, so after a chunk is consumed
        // the next char in the packed text gives the following length.
        char chunkLength = '\u0018';
        int offset = -1;
        outer:
        while (true) {
            // The first packed source is read with key 45 and stage -1; once it is exhausted the
            // second source is read with key 40 and stage 0.
            int key = 45;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                // Each pass transforms the character at position and advances it; once position
                // reaches the chunk length, the buffer becomes a string and is stored.
                while (true) {
                    if (ready != 0) {
                        if (limit <= position) {
                            String text = new String(buffer).intern();
                            // At stage 0, exhausting the source publishes strings and creates the
                            // codec, then leaves the whole loop; at any other stage, exhausting it
                            // switches to the second source.
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // strings is assigned before MessageCodecs.create runs, so the
                                    // table is complete by the time the class is usable.
                                    strings = decoded;
                                    codec = MessageCodecs.create(new MessageCodec());
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '*';
                                    offset = -1;
                                    break;
                            }
                            key = 40;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int maskKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char original = target[targetIndex];
                        int mask;
                        // The mask cycles with period 7 over the position in the chunk, so equal
                        // characters at different positions are transformed differently.
                        switch (position % 7) {
                            case 0:
                                mask = 37;
                                break;
                            case 1:
                                mask = 71;
                                break;
                            case 2:
                                mask = 96;
                                break;
                            case 3:
                                mask = 123;
                                break;
                            case 4:
                                mask = 99;
                                break;
                            case 5:
                                mask = 114;
                                break;
                            default:
                                mask = 90;
                                break;
                        }
                        // Each char is XORed with both the chunk key and the position mask; XOR
                        // undoes itself, so the same step both packs and unpacks.
                        target[targetIndex] = (char) (original ^ (maskKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            ready = 1;
                            break;
                        }
                        maskKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Each argument goes through checkNotNull before it is stored; the logger name comes from the
     * string table, which class initialization has already filled.
     */
    public AgentConnectionAdapter(ConnectionProtector protector, ExecutorService executor,
                                  AgentService agentService) {
        checkNotNull(protector);
        this.protector = protector;
        checkNotNull(executor);
        this.executor = executor;
        checkNotNull(agentService);
        this.agentService = agentService;
        this.logger = Logger.getLogger(strings[8]);
    }

    @Override
    public Connector<SyncRawConnection> createConnector(ConnectionDescriptor d, Protocol protocol) {
        // Protocol.UDP gets a connector that calls openDataConnection; any other value, including
        // null, gets the TCP connector. A null session makes the connector open a fresh session on
        // each connect.
        return protocol == Protocol.UDP ? new UdpSessionConnector(this, null, d, null)
                : new TcpSessionConnector(this, null, d, null);
    }

    @Override
    public Connector<SyncRawConnection> createConnectorOver(ConnectionDescriptor d, Protocol protocol,
                                                            Connection connection) {
        // The new connector reuses the session stored on the existing connection and is always
        // TCP; if the connection holds no session (null), connect falls back to opening a new one.
        AgentSession agentSession = sessionOf(connection);
        return new TcpSessionConnector(this, agentSession, d, null);
    }

    @Override
    public AsyncConnector<SyncRawConnection> createAsyncConnector(TransportAddress transportAddress,
                                                                  Time period,
                                                                  Protocol protocol,
                                                                  ExecutorService executor) {
        return new AgentAsyncConnector(this, null, transportAddress, period, null);
    }

    @Override
    public PassiveConnector<SyncRawConnection> createPassiveConnector(TransportAddress address,
                                                                      Time backlogRetryInterval,
                                                                      Protocol protocol) throws Exception {
        // start is called before returning, so the caller receives an already started connector;
        // an exception from start propagates and no connector is returned.
        PassiveSessionConnector connector = new PassiveSessionConnector(this, null, address, backlogRetryInterval, null);
        connector.start();
        return connector;
    }

    @Override
    public PassiveConnector<SyncRawConnection> createPassiveConnectorOver(TransportAddress address,
                                                                          Time backlogRetryInterval,
                                                                          Protocol protocol,
                                                                          Connection connection) throws Exception {
        // Like createPassiveConnector, but tied to the session carried by the given connection.
        AgentSession agentSession = sessionOf(connection);
        PassiveSessionConnector connector = new PassiveSessionConnector(this, agentSession, address, backlogRetryInterval, null);
        connector.start();
        return connector;
    }

    @Override
    public void onConnection(AsyncConnector<SyncRawConnection> source, SyncRawConnection connection) {
        // The order matters: protect the raw connection, wrap it, record it as BASE_CONNECTION,
        // then read. handleSessionStart and handleOperation look up BASE_CONNECTION, so storing it
        // after the read would leave them without it.
        logConnectionOpened(connection);
        try {
            protector.protect(connection);
            MessageConnection<AgentMessage> messageConnection = new SyncMessageConnectionSyncRawBase<AgentMessage>(connection, codec);
            SessionKeys.BASE_CONNECTION.set(messageConnection, connection);
            processMessages(messageConnection);
        } catch (Throwable e) {
            logConnectionError(connection, e);
            connection.close();
        }
    }

    @Override
    public void onError(AsyncConnector<SyncRawConnection> source, Throwable cause) {
        // Only logs; there is no connection to close here.
        logWarning(cause);
    }

    @Override
    public void handleSessionStart(SessionStartRequest message, MessageConnection<AgentMessage> connection) {
        try {
            SyncRawConnection baseConnection = SessionKeys.BASE_CONNECTION.of(connection);
            // The session is created from the id and name in the request and bound to the
            // underlying raw connection, not the message wrapper.
            AgentSession agentSession = agentService.startSession(baseConnection, message.id, message.name, executor);
            SessionKeys.SESSION.set(connection, agentSession);
            // Tells the peer the new session id with notify code 4, then reads the next message on
            // the same connection, chaining the conversation.
            sendMessage(new NotifyMessage(4, agentSession.getId()), connection);
            processMessages(connection);
        } catch (Exception e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INTERNAL_ERROR, strings[1]), connection);
            connection.close();
        }
    }

    @Override
    public void handleAuthenticate(AuthenticateRequest message, MessageConnection<AgentMessage> connection) {
        // Uses the session stored by handleSessionStart; on success nothing is sent and no further
        // message is read here.
        AgentSession agentSession = sessionOf(connection);
        try {
            agentSession.authenticate(new PasswordCredentials(message.username, message.password));
        } catch (InvalidCredentialsException e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INVALID_CREDENTIALS, strings[4]), connection);
            agentSession.close();
        } catch (EntityAlreadyExistsException e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.ENTITY_ALREADY_EXISTS, strings[0]), connection);
            agentSession.close();
        } catch (Throwable e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INTERNAL_ERROR, strings[14]), connection);
            agentSession.close();
        }
    }

    @Override
    public void visit(RegisterRequest message, MessageConnection<AgentMessage> connection) {
        AgentSession agentSession = sessionOf(connection);
        try {
            // Registration needs valid credentials first, so a bad password fails before register
            // is called.
            agentSession.authenticate(new PasswordCredentials(message.username, message.password));
            agentSession.register(message.registrationToken);
            // On success an empty control message confirms registration and the session is closed;
            // the session is closed on every path, success included.
            sendMessage(new ControlMessage(""), connection);
            agentSession.close();
        } catch (InvalidCredentialsException e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INVALID_CREDENTIALS, strings[11]), connection);
            agentSession.close();
        } catch (EntityAlreadyExistsException e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.ENTITY_ALREADY_EXISTS, strings[3]), connection);
            agentSession.close();
        } catch (Throwable e) {
            logConnectionFailure(connection, e);
            sendMessage(new ErrorResponse(ErrorCode.INTERNAL_ERROR, strings[1]), connection);
            agentSession.close();
        }
    }

    /**
     * Heartbeats need no reply; no further read is started from here.
     */
    @Override
    public void handleHeartbeat(EmptyMessage message, MessageConnection<AgentMessage> connection) {
    }

    @Override
    public void handleOperation(OperationRequest message, MessageConnection<AgentMessage> connection) {
        try {
            // The session is found by the id in the message, not taken from the connection, and
            // then stored on the connection so a later ErrorResponse can close it.
            AgentSession agentSession = agentService.find(message.sessionId);
            SyncRawConnection baseConnection = SessionKeys.BASE_CONNECTION.of(connection);
            SessionKeys.SESSION.set(connection, agentSession);
            agentSession.operate(message.operation, message.parameters, message.options, baseConnection);
        } catch (Throwable e) {
            logMessage(strings[12], e);
            connection.close();
        }
    }

    @Override
    public void visit(ErrorResponse message, MessageConnection<AgentMessage> connection) {
        // The session is closed before the connection, while it is still reachable through the
        // connection.
        closeSession(connection);
        connection.close();
    }

    private void processMessages(MessageConnection<AgentMessage> connection) {
        try {
            // The cast holds for connections built in onConnection, which are
            // SyncMessageConnection instances; accept sends the message to the matching handler or
            // visit method.
            readMessage((SyncMessageConnection<AgentMessage>) connection).accept(this, connection);
        } catch (Exception e) {
            logConnectionFailure(connection, e);
            closeSession(connection);
            connection.close();
        }
    }

    private void sendMessage(AgentMessage message, MessageConnection<AgentMessage> connection) {
        // Writing to a closed connection is skipped, so error paths can call this after the peer
        // has gone.
        if (connection.closed()) {
            return;
        }
        try {
            logOutgoingMessage(connection, message);
            connection.write(message);
        } catch (Exception e) {
            logWriteFailure(connection, e);
        }
    }

    private AgentMessage readMessage(SyncMessageConnection<AgentMessage> connection) throws Exception {
        // The message is logged before it is returned for dispatch.
        AgentMessage message = connection.read();
        logIncomingMessage(connection, message);
        return message;

    }

    private void closeSession(Connection connection) {
        // Tolerates connections with no stored session, as when a failure comes before session
        // start.
        AgentSession session = sessionOf(connection);
        if (session != null) {
            session.close();
        }
    }

    private AgentSession sessionOf(Connection connection) {
        return SessionKeys.SESSION.of(connection);
    }

    /**
     * check that session for id exists and return it
     */
    private AgentSession openSessionFor(String id) throws ConnectionException {
        try {
            return agentService.find(id);
        } catch (Exception e) {
            throw new ConnectionException();
        }
    }

    /**
     * Package-visible for the connectors, which call it when they were built without a session;
     * any failure from create becomes a ConnectionException with no cause attached.
     */
    final AgentSession openSession() throws ConnectionException {
        try {
            return agentService.create();
        } catch (Exception e) {
            throw new ConnectionException();
        }
    }

    /**
     * Every log helper checks isLoggable first, so String.format runs only when the level is
     * enabled.
     */
    private void logWarning(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[10], error);
        }
    }

    private void logConnectionOpened(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            // Formats the local and remote address of a newly accepted connection at FINE.
            logger.log(
                    Level.FINE,
                    String.format(strings[6], connection.localAddress(), connection.remoteAddress())
            );
        }
    }

    private void logConnectionError(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING,
                    String.format(strings[2], connection.localAddress(), connection.remoteAddress()),
                    error
            );
        }
    }

    private void logIncomingMessage(Connection connection, AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            // Incoming and outgoing messages are logged at FINER with both addresses and the
            // message itself.
            logger.log(
                    Level.FINER,
                    String.format(strings[5], connection.localAddress(), connection.remoteAddress(), message)
            );
        }
    }

    private void logOutgoingMessage(Connection connection, AgentMessage message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
                    Level.FINER,
                    String.format(strings[13], connection.localAddress(), connection.remoteAddress(), message)
            );
        }
    }

    private void logConnectionFailure(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING,
                    String.format(strings[7], connection.localAddress(), connection.remoteAddress()),
                    error
            );
        }
    }

    private void logWriteFailure(Connection connection, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    Level.WARNING,
                    String.format(strings[9], connection.localAddress(), connection.remoteAddress()),
                    error
            );
        }
    }

    private void logMessage(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }


}
