package com.elrorio.inet;

import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.ConnectionLimitException;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.SessionException;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Preconditions;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.security.cert.Certificate;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionProtocol implements ServerProtocol<SyncRawConnection, Message2>, ConnectionIdleService.Listener {

    static final ProtocolRevision DEFAULT_REVISION = ProtocolRevision.REVISION_2_0;

    private static final MessageRegistryTarget MESSAGE_FACTORY = MessageTypeRegistry.register(new MessageRegistryTarget());

    private static final String WELCOME_MESSAGE = decode("");

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private final String name;
    private final ConnectionIdleService idleService;
    private final ConnectionManager fileSystemRoot;
    final AccessControl certificateStore;
    final VirtualFileSystem operationLogger;
    private final ConnectionProtector connectionProtector;
    private final boolean traceEnabled;
    final CipherProvider requestFactory;
    final ResponseFactory responseFactory;
    final FileCopier2 messageDispatcher;
    final SignatureVerifier authenticator;
    final SessionManager sessionManager;
    final int port;
    final int backlog;
    final boolean sendErrors;
    final boolean sslEnabled;
    final EventSink eventSink;

    private final ExecutorService executor;
    private final Logger logger;

    public ConnectionProtocol(String name,
                              ConnectionIdleService idleService,
                              ConnectionManager fileSystemRoot,
                              AccessControl certificateStore,
                              VirtualFileSystem operationLogger,
                              ConnectionProtector connectionProtector,
                              boolean traceEnabled,
                              CipherProvider requestFactory,
                              ResponseFactory responseFactory,
                              FileCopier2 messageDispatcher,
                              SignatureVerifier authenticator,
                              SessionManager sessionManager,
                              int port,
                              int backlog,
                              boolean sendErrors,
                              boolean sslEnabled,
                              EventSink eventSink,
                              ExecutorService executor) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(idleService);
        this.idleService = idleService;
        Preconditions.checkNotNull(fileSystemRoot);
        this.fileSystemRoot = fileSystemRoot;
        Preconditions.checkNotNull(certificateStore);
        this.certificateStore = certificateStore;
        Preconditions.checkNotNull(operationLogger);
        this.operationLogger = operationLogger;
        Preconditions.checkNotNull(connectionProtector);
        this.connectionProtector = connectionProtector;
        this.traceEnabled = traceEnabled;
        Preconditions.checkNotNull(requestFactory);
        this.requestFactory = requestFactory;
        Preconditions.checkNotNull(responseFactory);
        this.responseFactory = responseFactory;
        Preconditions.checkNotNull(messageDispatcher);
        this.messageDispatcher = messageDispatcher;
        Preconditions.checkNotNull(authenticator);
        this.authenticator = authenticator;
        Preconditions.checkNotNull(sessionManager);
        this.sessionManager = sessionManager;
        this.port = port;
        this.backlog = backlog;
        this.sendErrors = sendErrors;
        this.sslEnabled = sslEnabled;
        Preconditions.checkNotNull(eventSink);
        this.eventSink = eventSink;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(STRINGS[3]);
    }

    @Override
    public AsyncMessageConnection<Message2> onConnection(SyncRawConnection rawConnection) throws ServerProtocol.OperationException {
        try {
            connectionProtector.protect(rawConnection);
            AsyncMessageConnection<Message2> connection = new AsyncMessageConnectionSyncRawBase<Message2>(rawConnection, MESSAGE_FACTORY, executor);
            initContext(connection);
            fileSystemRoot.register(connection);
            idleService.add(connection);
            ConnectionKeys.STATE.set(connection, new ConnectionState(this));
            writeMessage(new WelcomeMessage(WELCOME_MESSAGE), connection);
            return connection;
        } catch (ConnectionLimitException e) {
            logAccepted(rawConnection);
            throw new ServerProtocol.OperationException(e);
        } catch (Throwable t) {
            logConnectionError(rawConnection, t);
            throw new ServerProtocol.OperationException(t);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message2> connection, Message2 message) {
        logReceived(connection, message);
        idleService.onActivity(connection);
        FileSystemSession session = getContext(connection);
        operationLogger.beginOperation(session, message);
        try {
            CloseOnMessageListener listener = (CloseOnMessageListener) ConnectionKeys.STATE.of(connection);
            message.process(listener, connection);
        } catch (Throwable t) {
            logMessageError(connection, message, t);
            sendErrorAndClose(ErrorCategory.PROTOCOL_VIOLATION, STRINGS[6], connection);
        }
    }

    @Override
    public void onIdle(MessageConnection<Message2> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<Message2> connection) {
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message2> connection) {
        releaseContext(connection);
        idleService.remove(connection);
        fileSystemRoot.unregister(connection);
        clearState(connection);
    }

    @Override
    public void onServiceStarted(TransportAddress binded) {
        try {
            idleService.start(this);
        } catch (Throwable t) {
            logStartError(t);
        }
    }

    @Override
    public void onServiceStopped() {
        idleService.stop();
    }

    @Override
    public void onConnectionIdle(Connection connection) {
        onIdle((MessageConnection<Message2>) connection);
    }

    private void initContext(MessageConnection<Message2> connection) throws SessionException {
        FileSystemSession session = operationLogger.openSession(connection.localAddress(), connection.remoteAddress());
        session.secure = traceEnabled;
        session.logging = traceEnabled;
        ConnectionKeys.OPERATION_CONTEXT.set(connection, session);
    }

    private void writeMessage(Message2 message, MessageConnection<Message2> connection) {
        try {
            logSent(connection, message);
            connection.write(message);
            FileSystemSession session = (FileSystemSession) ConnectionKeys.OPERATION_CONTEXT.of(connection);
            operationLogger.endOperation(session, message);
        } catch (Exception e) {
            logError(e);
        }
    }

    private void sendErrorAndClose(ErrorCategory category, String description, MessageConnection<Message2> connection) {
        writeMessage(new ErrorMessage(category, description), connection);
        close(connection);
    }

    private FileSystemSession getContext(MessageConnection<Message2> connection) {
        return (FileSystemSession) ConnectionKeys.OPERATION_CONTEXT.of(connection);
    }

    final List<Certificate> getCertificates(MessageConnection<Message2> connection) throws Exception {
        CertificateMap map = certificateStore.getCertificateMap();
        List<Certificate> certificates = new LinkedList<Certificate>();
        for (String serverKey : getContext(connection).keyStore.getBindedKeys()) {
            if (map.contains(serverKey)) {
                certificates.add(map.get(serverKey).getCertificate());
            }
        }
        return certificates;
    }

    private void releaseContext(MessageConnection<Message2> connection) {
        FileSystemSession session = getContext(connection);
        if (session != null) {
            certificateStore.closeSession(session);
            session.dispose();
        }
    }

    private void clearState(MessageConnection<Message2> connection) {
        CloseOnMessageListener state = (CloseOnMessageListener) ConnectionKeys.STATE.clear(connection);
        if (state != null) {
            state.onIdle(connection);
        }
    }

    final void fireSent(Message2 message, TransportAddress serverAddr, TransportAddress clientAddr, String protocolName){
        if (message instanceof SessionRequest) {
            SentEvent event = toSentEvent((SessionRequest) message);
            eventSink.notifySent(event, serverAddr, clientAddr, protocolName);
            return;
        }
        if (message instanceof ServerCertChain) {
            ReceivedEvent event = toReceivedEvent((ServerCertChain) message);
            eventSink.notifySent(event, serverAddr, clientAddr, protocolName);
        }
    }

    final void fireReceived(Message2 message, TransportAddress serverAddr, TransportAddress clientAddr, String protocolName){
        if (message instanceof SessionRequest) {
            SentEvent event = toSentEvent((SessionRequest) message);
            eventSink.notifyReceived(event, serverAddr, clientAddr, protocolName);
            return;
        }
        if (message instanceof ServerCertChain) {
            ReceivedEvent event = toReceivedEvent((ServerCertChain) message);
            eventSink.notifyReceived(event, serverAddr, clientAddr, protocolName);
        }
    }

    private SentEvent toSentEvent(SessionRequest message) {
        return new SentEvent(
                message.uri,
                message.nonce,
                message.username,
                Constants.encode(message.password),
                message.signature,
                message.realm
        );
    }

    private ReceivedEvent toReceivedEvent(ServerCertChain chain) {
        return new ReceivedEvent(
                chain.uri,
                chain.nonce,
                chain.username,
                Constants.encode(chain.password),
                chain.signature,
                chain.realm,
                chain.certificates,
                chain.fingerprint
        );
    }

    private void logAccepted(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[7], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[1], connection.localAddress(), connection.remoteAddress()), t);
        }
    }

    private void logReceived(Connection connection, Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[8], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageError(Connection connection, Message2 message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[4], connection.localAddress(), connection.remoteAddress(), message), t);
        }
    }

    private void logSent(Connection connection, Message2 message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[5], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[2], t);
        }
    }

    private void logStartError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], t);
        }
    }

    // XOR-decodes a stored string with a fixed key that repeats every five characters
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
