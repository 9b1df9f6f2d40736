package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileOperationContext;
import com.elrorio.inet.mft.operation.OperationFailure;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mftserver.domain.user.Protocol;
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

public class MftConnectionHandler implements MessageConnectionHandler<SyncRawConnection, Message>, ConnectionIdleService.Listener, IdentificationString.Handler, TransportServer.Listener {

    private final ConnectionIdleService idleService;
    private final FileOperationContext auditor;
    private final VfsOperations operationFactory;
    private final IdentificationString identificationString;
    private final ConnectionSettings settings;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final ExecutorService executor;
    private final ProtocolHandler[] handlers;
    private final Logger logger;
    private static final DataCodec<Message> messageCodec = new IdentificationStringCodec();

    public MftConnectionHandler(ConnectionIdleService idleService, FileOperationContext auditor, VfsOperations operationFactory, IdentificationString identificationString, ConnectionSettings settings, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, KeyPair hostKeyPair, ExecutorService executor, ProtocolHandler... handlers) {

        Parameters.assertNotNull(idleService);
        this.idleService = idleService;
        Parameters.assertNotNull(auditor);
        this.auditor = auditor;
        Parameters.assertNotNull(operationFactory);
        this.operationFactory = operationFactory;
        Parameters.assertNotNull(identificationString);
        int offset = getStateOffset();
        this.identificationString = identificationString;
        Parameters.assertNotNull(settings);
        this.settings = settings;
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
        Parameters.assertNotNull(handlers);
        this.handlers = handlers;

        logger = Logger.getLogger(logMessages[3]);
        if (offset == 0) {
            Parameters.setEnabled(!Parameters.isDisabled());
        }
    }

    @Override
    public AsyncMessageConnection<Message> onConnection(SyncRawConnection connection) throws MessageConnectionHandler.OperationException {
        int offset = getStateOffset();
        AsyncMessageConnection result;

        try {
            result = new AsyncMessageConnectionSyncRawBase<Message>(connection, messageCodec, executor);

            TransferSession context = operationFactory.openSession(result.localAddress(), result.remoteAddress(), Protocol.SFTP);
            ConnectionAttributes.OPERATION_CONTEXT.set(result, context);
            auditor.sessionOpened(result, context.sessionId);

            idleService.add(result);

            sendMessage(identificationString, result);
        } catch (OperationFailure e) {
            logOperationFailure(connection);

            throw new OperationException(e);

        } catch (Throwable e) {
            logConnectionError(connection, e);
            
            throw new OperationException(e);
        }
        if (Parameters.isEnabled()) {
            offset++;
            setState(offset);
        }
        return result;
    }

    @Override
    public void onMessage(com.elrorio.util.net.connection.MessageConnection<Message> connection, Message message) {
        logMessage(connection, message);
        int offset = getStateOffset();

        idleService.onActivity(connection);

        TransportServer value = (TransportServer) ConnectionAttributes.TRANSPORT_SERVER.of(connection);
        if (value != null) {
            value.onMessage(message);
            if (offset != 0) {
                return;
            }
        }
        dispatchMessage(message, connection);
    }

    @Override
    public void onIdle(com.elrorio.util.net.connection.MessageConnection<Message> connection) {
        close(connection);
    }

    @Override
    public void close(com.elrorio.util.net.connection.MessageConnection<Message> connection) {
        int offset = getStateOffset();
        TransportServer value = (TransportServer) ConnectionAttributes.TRANSPORT_SERVER.of(connection);
        if (value != null) {
            value.close();
            if (offset != 0) {
                return;
            }
        }
        connection.close();
    }

    @Override
    public void onClosed(com.elrorio.util.net.connection.MessageConnection<Message> connection) {
        idleService.remove(connection);

        TransferSession value = (TransferSession) ConnectionAttributes.OPERATION_CONTEXT.of(connection);
        auditor.sessionClosed(connection, value != null ? value.sessionId : EMPTY, value != null && value.account != null ? value.account.getLogin() : EMPTY, EMPTY);
    }

    @Override
    public void onServerStarted(TransportAddress address) {
        try {
            idleService.start(this);
        } catch (Throwable ex) {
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
    public void handle(IdentificationString identificationString, com.elrorio.util.net.connection.MessageConnection<Message> connection) {
        TransferSession context = (TransferSession) ConnectionAttributes.OPERATION_CONTEXT.of(connection);

        TransportServer server = createTransportServer(context);
        ConnectionAttributes.TRANSPORT_SERVER.set(connection, server);

        server.start(this, (MessageCodecConnection<Message>) connection, identificationString, this.identificationString);
    }

    @Override
    public void onClosed(TransportServer source, MessageCodecConnection<Message> connection) {
        connection.close();
    }

    protected TransportServer createTransportServer(TransferSession context) {
        return new SshTransport(context, operationFactory, settings, encryptionFactory, macFactory, compressionFactory, hostKeyPair, handlers);
    }

    private void sendMessage(Message message, com.elrorio.util.net.connection.MessageConnection<Message> connection) {
        try {
            logMessageWritten(connection, message);
            connection.write(message);
        } catch (Exception e) {
            logWriteFailure(e);
        }
    }

    private void dispatchMessage(Message message, com.elrorio.util.net.connection.MessageConnection<Message> connection) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logMessageFailure(connection, message, e);

            close(connection);
        }
    }

    private void logOperationFailure(Connection connection) {
        if (!logger.isLoggable(Level.FINE)) return;

        logger.log(Level.FINE, String.format(logMessages[2], connection.localAddress(), connection.remoteAddress()));
    }

    private void logConnectionError(Connection connection, Throwable throwable) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, String.format(logMessages[6], connection.localAddress(), connection.remoteAddress()), throwable);
    }

    private void logMessage(Connection connection, Message message) {
        if (!logger.isLoggable(Level.FINER)) return;

        logger.log(Level.FINER, String.format(logMessages[7], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logMessageFailure(Connection connection, Message message, Throwable throwable) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, String.format(logMessages[5], connection.localAddress(), connection.remoteAddress(), message), throwable);
    }

    private void logMessageWritten(Connection connection,  Message message) {
        if (!logger.isLoggable(Level.FINER)) return;

        logger.log(Level.FINER, String.format(logMessages[1], connection.localAddress(), connection.remoteAddress(), message));
    }

    private void logWriteFailure(Throwable throwable) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, logMessages[0], throwable);
    }

    private void logWarning(Throwable throwable) {
        if (!logger.isLoggable(Level.WARNING)) return;

        logger.log(Level.WARNING, logMessages[4], throwable);
    }

    private static int state;
    public static void setState(int state) {
        MftConnectionHandler.state = state;
    }
    public static int getState() {
        return state;
    }
    // 56 while no state has been recorded, otherwise 0
    public static int getStateOffset() {
        return (getState() == 0) ? 56 : 0;
    }

    private static final String[] logMessages;
    static {
        setState(0);
        String[] m = new String[8];
        int idx = 0;
        idx = decodeStrings("", 26, 38, m, idx);
        decodeStrings("", 46, 21, m, idx);
        logMessages = m;
    }

    // Splits data into segments, each followed by the length of the next one, and decodes every segment into target
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decodeSegment(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    private static final String EMPTY = "";
}
