package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.AuditLog;
import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationFailedException;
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

public class SshConnectionHandler implements MessageConnectionHandler<SyncRawConnection, Message>,
                                             ConnectionIdleService.Listener, IdentificationString.Handler,
                                             TransportServer.Listener {

    private final ConnectionIdleService idleService;
    private final AuditLog auditLog;
    private final MessageAuditor operationFactory;

    private final IdentificationString identificationString;

    private final KeyExchangeFactory serverConfig;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;

    private static final DataCodec<Message> messageCodec;

    private final ExecutorService executor;

    private final ProtocolHandler[] protocolHandlers;

    private final Logger logger;

    private static String state;

    public SshConnectionHandler(ConnectionIdleService connectionIdleService, AuditLog auditLog, MessageAuditor messageAuditor, IdentificationString identificationString, KeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, KeyPair keyPair, ExecutorService executorService, ProtocolHandler... protocolHandlerArr) {
        Parameters.assertNotNull(connectionIdleService);
        this.idleService = connectionIdleService;
        Parameters.assertNotNull(auditLog);
        this.auditLog = auditLog;
        Parameters.assertNotNull(messageAuditor);
        this.operationFactory = messageAuditor;
        Parameters.assertNotNull(identificationString);
        this.identificationString = identificationString;
        Parameters.assertNotNull(keyExchangeFactory);
        this.serverConfig = keyExchangeFactory;
        String savedState = getState();
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(keyPair);
        this.hostKeyPair = keyPair;
        Parameters.assertNotNull(executorService);
        this.executor = executorService;
        Parameters.assertNotNull(protocolHandlerArr);
        this.protocolHandlers = protocolHandlerArr;
        this.logger = Logger.getLogger(messages[1]);
        if (savedState == null) {
            Parameters.setFlag("");
        }
    }

    @Override
    public AsyncMessageConnection<Message> onConnection(SyncRawConnection syncRawConnection) throws MessageConnectionHandler.OperationException {
        getState();
        try {
            AsyncMessageConnectionSyncRawBase asyncMessageConnectionSyncRawBase = new AsyncMessageConnectionSyncRawBase(syncRawConnection, messageCodec, this.executor);
            OperationContext2 context = this.operationFactory.createContext(asyncMessageConnectionSyncRawBase.localAddress(), asyncMessageConnectionSyncRawBase.remoteAddress(), Protocol.SFTP);
            ConnectionAttributes.OPERATION_CONTEXT.set(asyncMessageConnectionSyncRawBase, context);
            this.auditLog.connectionOpened(asyncMessageConnectionSyncRawBase, context.id);
            this.idleService.add(asyncMessageConnectionSyncRawBase);
            writeMessage(this.identificationString, asyncMessageConnectionSyncRawBase);
            if (Parameters.getFlag() == null) {
                setState("");
            }
            return asyncMessageConnectionSyncRawBase;
        } catch (OperationFailedException e) {
            logConnectionFailed(syncRawConnection);
            throw new MessageConnectionHandler.OperationException(e);
        } catch (Throwable th) {
            logConnectionError(syncRawConnection, th);
            throw new MessageConnectionHandler.OperationException(th);
        }
    }

    @Override
    public void onMessage(MessageConnection<Message> messageConnection, Message message) {
        logMessageReceived(messageConnection, message);
        String savedState = getState();
        this.idleService.onActivity(messageConnection);
        String checkState = savedState;
        TransportServer transportServer = ConnectionAttributes.TRANSPORT_SERVER.of(messageConnection);
        if (transportServer != null) {
            transportServer.onMessage(message);
            if (checkState != null) {
                return;
            }
        }
        dispatchMessage(message, messageConnection);
    }

    @Override
    public void onIdle(MessageConnection<Message> messageConnection) {
        close(messageConnection);
    }

    @Override
    public void close(MessageConnection<Message> messageConnection) {
        String savedState = getState();
        TransportServer transportServer = ConnectionAttributes.TRANSPORT_SERVER.of(messageConnection);
        if (transportServer != null) {
            transportServer.close();
            if (savedState != null) {
                return;
            }
        }
        messageConnection.close();
    }

    @Override
    public void onClosed(MessageConnection<Message> messageConnection) {
        this.idleService.remove(messageConnection);
        OperationContext2 context = ConnectionAttributes.OPERATION_CONTEXT.of(messageConnection);
        this.auditLog.connectionClosed(messageConnection, context != null ? context.id : "", context != null && context.user != null ? context.user.getLogin() : "", "");
    }

    @Override
    public void onServerStarted(TransportAddress transportAddress) {
        try {
            this.idleService.start(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onServerStopped() {
        this.idleService.stop();
    }

    @Override
    public void onConnectionIdle(Connection connection) {
        onIdle((MessageConnection) connection);
    }

    @Override
    public void handle(IdentificationString identificationString, MessageConnection<Message> messageConnection) {
        TransportServer createTransportServer = createTransportServer(ConnectionAttributes.OPERATION_CONTEXT.of(messageConnection));
        ConnectionAttributes.TRANSPORT_SERVER.set(messageConnection, createTransportServer);
        createTransportServer.start(this, (MessageCodecConnection) messageConnection, identificationString, this.identificationString);
    }

    @Override
    public void onClosed(TransportServer transportServer, MessageCodecConnection<Message> messageCodecConnection) {
        messageCodecConnection.close();
    }

    protected TransportServer createTransportServer(OperationContext2 operationContext2) {
        return new SshTransportConnection(operationContext2, this.operationFactory, this.serverConfig, this.encryptionFactory, this.macFactory, this.compressionFactory, this.hostKeyPair, this.protocolHandlers);
    }

    private void writeMessage(Message message, MessageConnection<Message> messageConnection) {
        try {
            logMessageSent(messageConnection, message);
            messageConnection.write(message);
        } catch (Exception e) {
            logWriteError(e);
        }
    }

    private void dispatchMessage(Message message, MessageConnection<Message> messageConnection) {
        try {
            message.accept(this, messageConnection);
        } catch (Exception e) {
            logMessageError(messageConnection, message, e);
            close(messageConnection);
        }
    }

    private void logConnectionFailed(Connection connection) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, String.format(messages[0], connection.localAddress(), connection.remoteAddress()));
        }
    }

    private void logConnectionError(Connection connection, Throwable th) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[2], connection.localAddress(), connection.remoteAddress()), th);
        }
    }

    private void logMessageReceived(Connection connection, Message message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[5], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logMessageError(Connection connection, Message message, Throwable th) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[7], connection.localAddress(), connection.remoteAddress(), message), th);
        }
    }

    private void logMessageSent(Connection connection, Message message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(messages[6], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logWriteError(Throwable th) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[3], th);
        }
    }

    private void logDispatchError(Throwable th) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[4], th);
        }
    }
    public static void setState(String str) {
        state = str;
    }
    public static String getState() {
        return state;
    }

    private static final String[] messages;


    // Decodes the obfuscated string table used for logging, then creates the codec.
    static {
        String[] strArr = new String[8];
        int count = 0;
        String encoded = "";
        int totalLength = "".length();
        setState("");
        char chunkLength = 31;
        int position = -1;
        int key = 35;
        boolean secondPart = false;
        while (true) {
            position++;
            String subString = encoded.substring(position, position + chunkLength);
            char[] charArray = subString.toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = 'v';
                        break;
                    case 1:
                        mask = '\r';
                        break;
                    case 2:
                        mask = 'c';
                        break;
                    case 3:
                        mask = 'M';
                        break;
                    case 4:
                        mask = '(';
                        break;
                    case 5:
                        mask = 'g';
                        break;
                    default:
                        mask = '\f';
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);
            strArr[count++] = new String(charArray).intern();
            position += chunkLength;
            if (position < totalLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            totalLength = "".length();
            chunkLength = '\'';
            position = -1;
            key = 113;
        }
        messages = strArr;
        messageCodec = new IdentificationStringCodec();
    }
}
