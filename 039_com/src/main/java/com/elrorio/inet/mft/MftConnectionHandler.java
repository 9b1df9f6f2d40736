package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationFactory;
import com.elrorio.inet.mft.operation.OperationHandler;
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

import static com.elrorio.util.Parameters.assertNotNull;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.WARNING;
import static java.util.logging.Logger.getLogger;

public class MftConnectionHandler
        implements MessageConnectionHandler<SyncRawConnection, Message>, ConnectionIdleService.Listener, IdentificationString.Handler, TransportServer.Listener {

    private static final DataCodec<Message> messageCodec;

    private final ConnectionIdleService idleService;
    private final OperationHandler operationHandler;
    private final OperationFactory operationFactory;
    private final IdentificationString identificationString;
    private final KeyExchangeProvider transportFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final ExecutorService executor;
    private final ServiceRegistration[] transportListeners;

    private final Logger logger;

    public MftConnectionHandler(ConnectionIdleService idleService, OperationHandler operationHandler, OperationFactory operationFactory,
                                IdentificationString identificationString, KeyExchangeProvider transportFactory,
                                EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory,
                                KeyPair hostKeyPair, ExecutorService executor, ServiceRegistration... transportListeners) {

        assertNotNull(idleService);
        this.idleService = idleService;

        assertNotNull(operationHandler);
        this.operationHandler = operationHandler;

        assertNotNull(operationFactory);
        this.operationFactory = operationFactory;

        assertNotNull(identificationString);
        this.identificationString = identificationString;

        assertNotNull(transportFactory);
        int mode = getMode();
        this.transportFactory = transportFactory;

        assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;

        assertNotNull(macFactory);
        this.macFactory = macFactory;

        assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;

        assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;

        assertNotNull(executor);
        this.executor = executor;

        assertNotNull(transportListeners);
        this.transportListeners = transportListeners;

        this.logger = getLogger(logMessages[7]);
        if (mode == 0) {
            Parameters.setFlags(new int[3]);
        }
    }

    @Override
    public AsyncMessageConnection<Message> onConnection(SyncRawConnection incoming) throws OperationException {
        int mode = getMode();
        AsyncMessageConnection outgoing;
        try {
            outgoing = new AsyncMessageConnectionSyncRawBase<>(incoming, messageCodec, executor);
            OperationContext session = operationFactory.openSession(outgoing.localAddress(), outgoing.remoteAddress());
            ConnectionAttributes.OPERATION_CONTEXT.set(outgoing, session);
            operationHandler.onConnectionOpened(outgoing, session.name);
            idleService.add(outgoing);
            sendMessage(identificationString, outgoing);
        } catch (ConnectionRejectedException exception) {
            logConnectionRejected(incoming);
            throw new OperationException(exception);
        } catch (Throwable x) {
            logConnectionError(incoming, x);
            throw new OperationException(x);
        }
        if (Parameters.getFlags() != null) {
            mode++;
            setMode(mode);
        }
        return outgoing;
    }

    @Override
    public void onMessage(MessageConnection<Message> connection, Message message) {
        logIncomingMessage(connection, message);
        idleService.onActivity(connection);
        int limit = getRetryLimit();
        TransportServer server = (TransportServer) ConnectionAttributes.TRANSPORT_SERVER.of(connection);
        if (server != null) {
            server.onMessage(message);
            if (limit == 0) {
                return;
            }
        }
        dispatchMessage(message, connection);
    }

    @Override
    public void onIdle(MessageConnection<Message> connection) {
        close(connection);
    }

    @Override
    public void close(MessageConnection<Message> connection) {
        int mode = getMode();
        TransportServer transportServer = (TransportServer) ConnectionAttributes.TRANSPORT_SERVER.of(connection);
        if (transportServer != null) {
            transportServer.close();
            if (mode != 0) {
                return;
            }
        }
        connection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message> connection) {
        idleService.remove(connection);
        OperationContext operationContext = (OperationContext) ConnectionAttributes.OPERATION_CONTEXT.of(connection);
        operationHandler.onConnectionClosed(connection,
                operationContext != null ? operationContext.name : "",
                operationContext != null && operationContext.account != null ? operationContext.account.getLogin() : "",
                "");
    }

    @Override
    public void onServerStarted(TransportAddress address) {
        try {
            idleService.start(this);
        } catch (Throwable x) {
            // start failures are ignored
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
    public void handle(IdentificationString identificationString, MessageConnection<Message> connection) {
        TransportServer server = createTransportServer((OperationContext) ConnectionAttributes.OPERATION_CONTEXT.of(connection));
        ConnectionAttributes.TRANSPORT_SERVER.set(connection, server);
        server.start(this, (MessageCodecConnection) connection, identificationString, this.identificationString);
    }

    @Override
    public void onClosed(TransportServer transport, MessageCodecConnection<Message> connection) {
        connection.close();
    }

    protected TransportServer createTransportServer(OperationContext session) {
        return new SshServerConnection(session, operationFactory, transportFactory, encryptionFactory, macFactory, compressionFactory, hostKeyPair, transportListeners);
    }

    private void sendMessage(Message message, MessageConnection<Message> connection) {
        try {
            logOutgoingMessage(connection, message);
            connection.write(message);
        } catch (Exception x) {
            logError(x);
        }
    }

    private void dispatchMessage(Message message, MessageConnection<Message> connection) {
        try {
            message.accept(this, connection);
        } catch (Exception exception) {
            logMessageError(connection, message, exception);
            close(connection);
        }
    }

    private void logConnectionRejected(Connection incoming) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(FINE, String.format(logMessages[2], incoming.localAddress(), incoming.remoteAddress()));
        }
    }

    private void logConnectionError(Connection incoming, Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(WARNING, String.format(logMessages[6], incoming.localAddress(), incoming.remoteAddress()), x);
        }
    }

    private void logIncomingMessage(Connection outgoing, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(FINER, String.format(logMessages[0], outgoing.localAddress(), outgoing.remoteAddress(), message));
        }
    }

    private void logMessageError(Connection outgoing, Message message, Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(WARNING, String.format(logMessages[4], outgoing.localAddress(), outgoing.remoteAddress(), message), x);
        }
    }

    private void logOutgoingMessage(Connection outgoing, Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(FINER, String.format(logMessages[3], outgoing.localAddress(), outgoing.remoteAddress(), message));
        }
    }

    private void logError(Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, logMessages[1], x);
        }
    }

    private void logWarning(Throwable x) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, logMessages[5], x);
        }
    }

    public static int getRetryLimit() {
        return getMode() == 0 ? 18 : 0;
    }

    public static void setMode(int mode) {
        MftConnectionHandler.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    private static int mode = 0;

    private static final String[] logMessages;

    private static final int[] keyLog = {104, 34, 46, 14, 45, 123, 39};

    // Decodes the length-prefixed, XOR-masked segments of two encoded strings into logMessages
    static {
        String[] decoded = new String[8];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char decodeCount = '\'';
        setMode(92);
        int decodeIndex = -1;
        each:
        while (true) {
            int key = 47;
            decodeIndex++;
            String segment = encoded.substring(decodeIndex, decodeIndex + decodeCount);
            int parity = -1;
            while (true) {
                char[] segmentChars = segment.toCharArray();
                int keyIndex = 0;
                do {
                    segmentChars[keyIndex] = (char) (segmentChars[keyIndex] ^ (key ^ keyLog[keyIndex % keyLog.length]));
                    keyIndex++;
                } while (keyIndex < segmentChars.length);
                String string = new String(segmentChars).intern();
                switch (parity) {
                    case 0:
                        decoded[decodedIndex++] = string;
                        decodeIndex += decodeCount;
                        if (decodeIndex < encodedLength) {
                            decodeCount = encoded.charAt(decodeIndex);
                            break;
                        }
                        logMessages = decoded;
                        messageCodec = new IdentificationStringCodec();
                        break each;
                    default:
                        decoded[decodedIndex++] = string;
                        decodeIndex += decodeCount;
                        if (decodeIndex < encodedLength) {
                            decodeCount = encoded.charAt(decodeIndex);
                            continue each;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        decodeCount = '.';
                        decodeIndex = -1;
                        break;
                }
                key = 82;
                decodeIndex++;
                segment = encoded.substring(decodeIndex, decodeIndex + decodeCount);
                parity = 0;
            }
        }
    }

}
