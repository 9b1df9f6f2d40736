package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.operation.AuditLog;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.IdentificationStringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.MessageConnectionHandler;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.AsyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageCodecConnection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.security.KeyPair;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshServerConnectionHandler implements MessageConnectionHandler<SyncRawConnection, Message>,
        ConnectionIdleService.Listener, IdentificationString.Handler, TransportServer.Listener {

    private static final DataCodec<Message> messageCodec;

    private final ConnectionIdleService idleService;
    private final AuditLog auditLog;
    private final OperationService operationFactory;
    private final KeyExchangeProvider serverSettings;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final ServiceEntry[] subsystems;
    private final ExecutorService executor;
    private final IdentificationString identification;
    private final Logger logger;

    public SshServerConnectionHandler(ConnectionIdleService idleService,
                                      AuditLog auditLog, OperationService operationFactory,
                                      IdentificationString identification,
                                      KeyExchangeProvider serverSettings,
                                      EncryptionFactory encryptionFactory,
                                      MacFactory macFactory,
                                      CompressionFactory compressionFactory,
                                      KeyPair hostKeyPair,
                                      ExecutorService executor,
                                      ServiceEntry... subsystems) {
        Parameters.assertNotNull(idleService);
        this.idleService = idleService;
        Parameters.assertNotNull(auditLog);
        this.auditLog = auditLog;
        Parameters.assertNotNull(operationFactory);
        this.operationFactory = operationFactory;
        Parameters.assertNotNull(identification);
        this.identification = identification;
        Parameters.assertNotNull(serverSettings);
        this.serverSettings = serverSettings;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        Parameters.assertNotNull(subsystems);
        this.subsystems = subsystems;
        this.logger = Logger.getLogger(messages[0]);

    }

    @Override
    public AsyncMessageConnection<Message> onConnection(SyncRawConnection connection) throws OperationException {
        AsyncMessageConnection asyncConnection;
        try {
            asyncConnection = new AsyncMessageConnectionSyncRawBase<>(
                    connection,
                    messageCodec,
                    executor);
            OperationContext2 context = operationFactory.createContext(asyncConnection.localAddress(), asyncConnection.remoteAddress());
            ConnectionAttributes.OPERATION_CONTEXT.set(asyncConnection, context);
            auditLog.logConnected(asyncConnection, context.id);
            idleService.add(asyncConnection);
            writeMessage(identification, asyncConnection);
        } catch (OperationFailedException ex) {
            logOperationFailure(connection);
            throw new OperationException(ex);
        } catch (Throwable ex) {
            logConnectionError(connection, ex);
            throw new OperationException(ex);
        }

        return asyncConnection;
    }

    @Override
    public void onMessage(MessageConnection<Message> connection, Message message) {
        logReceivedMessage(connection, message);
        idleService.onActivity(connection);
        TransportServer transportServer = (TransportServer) ConnectionAttributes.TRANSPORT_SERVER.of(connection);
        if (transportServer != null) {
            transportServer.onMessage(message);
            return;
        }
        dispatchMessage(message, connection);
    }

    @Override
    public void onIdle(MessageConnection<Message> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<Message> connection) {
        TransportServer transportServer = (TransportServer) ConnectionAttributes.TRANSPORT_SERVER.of(connection);
        if (transportServer != null) {
            transportServer.close();
            return;
        }
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message> connection) {
        idleService.remove(connection);
        OperationContext2 context = (OperationContext2) ConnectionAttributes.OPERATION_CONTEXT.of(connection);
        auditLog.logDisconnected(connection,
                context != null ? context.id : "",
                context != null && context.user != null ? context.user.getLogin() : "",
                "");
    }

    @Override
    public void onServerStarted(TransportAddress address) {
        try {
            idleService.start(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onServerStopped() {
        idleService.stop();
    }

    @Override
    public void onConnectionIdle(Connection connection) {
        onIdle((MessageConnection<Message>) connection);
    }

    @Override
    public void handle(IdentificationString message, MessageConnection<Message> inputConnection) {
        OperationContext2 context = (OperationContext2) ConnectionAttributes.OPERATION_CONTEXT.of(inputConnection);
        TransportServer transportServer = createTransportServer(context);
        ConnectionAttributes.TRANSPORT_SERVER.set(inputConnection, transportServer);
        transportServer.start(this,
                (MessageCodecConnection) inputConnection,
                message,
                identification);
    }

    @Override
    public void onClosed(TransportServer transportServer, MessageCodecConnection<Message> connection) {
        connection.close();
    }

    protected TransportServer createTransportServer(OperationContext2 context) {
        return new SshServerTransport(
                context,
                operationFactory,
                serverSettings,
                encryptionFactory,
                macFactory,
                compressionFactory,
                hostKeyPair,
                subsystems);
    }

    private void writeMessage(Message message, MessageConnection<Message> connection) {
        try {
            logSentMessage(connection, message);
            connection.write(message);
        } catch (Exception ex) {
            logWriteError(ex);
        }
    }


    private void dispatchMessage(Message message, MessageConnection<Message> connection) {
        try {
            message.accept(this, connection);
        } catch (Exception ex) {
            logMessageError(connection, message, ex);
            close(connection);
        }
    }

    private void logOperationFailure(Connection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1],
                    connection.localAddress(),
                    connection.remoteAddress()
            ));
        }
    }

    private void logConnectionError(Connection connection, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[6],
                    connection.localAddress(),
                    connection.remoteAddress()
            ), ex);
        }
    }

    private void logReceivedMessage(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ));
        }
    }

    private void logMessageError(Connection connection, Message message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[2],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ), ex);
        }
    }

    private void logSentMessage(Connection connection, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    message
            ));
        }
    }

    private void logWriteError(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[3], ex);
        }
    }

    private void logError(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[7], ex);
        }
    }

    public static void setDebugMode(boolean debugMode) {
        SshServerConnectionHandler.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isNotDebugMode() {
        return !isDebugMode();
    }

    private static OperationFailedException asOperationError(OperationFailedException cause) {
        return cause;
    }


    private static boolean debugMode;

    private static final String[] messages;

    // Decodes the logger name and log message formats from two encoded blocks.
    static {
        String[] strings = new String[8];
        int count = 0;
        setDebugMode(false);
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001f';
        int position = -1;
        int key = 39;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '.';
            position = -1;
            key = 99;
            lastBlock = true;
        }
        messages = strings;
        messageCodec = new IdentificationStringCodec();
    }
}
