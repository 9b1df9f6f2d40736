package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportMessages;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageCodecConnection;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.KeyPair;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SshTransportConnection
    implements TransportServer,
               MessageConnection<com.elrorio.inet.ssh.protocol.messages.Message>,
               UnknownMessage.Handler,
               SshMsgDisconnect.Handler,
               SshMsgIgnore.Handler,
               SshMsgUnimplemented.Handler,
               SshMsgDebug.Handler,
               SshMsgServiceRequest.Handler,
               SshMsgKexInit.Handler,
               SshMsgNewKeys.Handler,
               SshTransport {

    private static final List<String> emptyList = Collections.emptyList();
    private static final Time awaitTimeout = Time.millis(100);
    private static final String label;
    private static final String[] messages;

    static {
        // Encoded string table: each chunk is followed by the length of the next chunk
        String[] decoded = new String[21];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstChunkLengths = {'\u001e', '\u0004'};
        int[] keys = {49, 22};
        int[] xorTable = {26, 81, 8, 81, 57, 71, 49};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int chunkLength = firstChunkLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= keys[part] ^ xorTable[j % 7];
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        messages = decoded;
        label = messages[18];
    }

    private final OperationContext2 operationContext;
    private final MessageAuditor messageAuditor;
    private final KeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> hostKeyAlgorithms;

    private final Map<String, ServiceHandler> services;

    private final Lock writeLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;

    private Listener listener;
    private MessageCodecConnection<com.elrorio.inet.ssh.protocol.messages.Message> connection;
    private ConnectionContext sessionContext;

    private TransportState transportState;
    private ActiveService activeService;
    private volatile boolean closing;

    public SshTransportConnection(OperationContext2 operationContext, MessageAuditor messageAuditor,
                                  KeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory,
                                  MacFactory macFactory, CompressionFactory compressionFactory, KeyPair hostKeyPair,
                                  ProtocolHandler... protocolHandlers) {

        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(messageAuditor);
        this.messageAuditor = messageAuditor;
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;

        this.hostKeyAlgorithms = PublicKeyAlgorithm.algorithmIdentifiersFor(this.hostKeyPair.getPublic());

        this.services = new HashMap<>();
        registerServices(protocolHandlers);

        writeLock = new ReentrantLock();
        stateLock = new ReentrantLock();
        stateChanged = stateLock.newCondition();
        logger = Logger.getLogger(messages[12]);
    }

    @Override
    public void start(Listener listener, MessageCodecConnection<com.elrorio.inet.ssh.protocol.messages.Message> connection,
                      IdentificationString serverIdentificationString, IdentificationString clientIdentificationString) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        MessageCodec messageCodec = TransportMessages.init(new MessageCodec());
        this.sessionContext = new ConnectionContext(messageCodec, serverIdentificationString, clientIdentificationString);
        sessionContext.operationContext = operationContext;
        this.connection.messageCodec(sessionContext.packetCodec);
        try {
            checkProtocolVersion(clientIdentificationString, serverIdentificationString);
            this.transportState = new TransportState();
            maybeStartKeyExchange();
        } catch (TransportException e) {
            disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, messages[0] + sessionContext.clientIdentificationString.protocolVersion);
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[4]);
        }
    }

    @Override
    public long creationTime() {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    @Override
    public boolean closed() {
        return connection.closed();
    }

    @Override
    public void write(Message message) throws Connection.ConnectionException {
        stateLock.lock();
        try {
            awaitSendReady();
            sendMessage(message);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void close() {
        if (closing) {
            return;
        }
        closing = true;
        if (activeService != null) {
            activeService.stop();
        }
        listener.onClosed(this, connection);
    }

    /**
     * Starts the Key Exchange Protocol if it's not in progress.
     * Does nothing if it's in progress.
     */
    public void maybeStartKeyExchange() {
        stateLock.lock();
        try {
            if (transportState.isIdle()) {
                sendServerKexInit();
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Dispatches messages to:
     * 1) handler this object
     * 2) key exchange implementation
     * 3) application service
     *
     * Does not synchronize dispatching.
     */
    @Override
    public void onMessage(Message message) {
        messageAuditor.messageReceived(sessionContext.operationContext, message);
        if (isHandlerFor(message)) {
            dispatchToHandler(message);
        } else if (transportState.isKeyExchangeInProgress()) {
            forwardToTransport(message);
        } else {
            forwardToService(message);
        }
    }

    @Override
    public void handle(UnknownMessage unknownMessage, MessageConnection<Message> connection) {
        sendMessage(new SshMsgUnimplemented(unknownMessage.number));
    }

    @Override
    public void handle(SshMsgDisconnect disconnectMessage, MessageConnection<Message> connection) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore ignoreMessage, MessageConnection<Message> connection) {
        // Do nothing
    }

    @Override
    public void handle(SshMsgUnimplemented unimplementedMessage, MessageConnection<Message> connection) {
        disconnect(DisconnectReason.PROTOCOL_ERROR, messages[7]);
    }

    @Override
    public void handle(SshMsgDebug debugMessage, MessageConnection<Message> connection) {
        // Do nothing
    }

    @Override
    public void handle(SshMsgServiceRequest message, MessageConnection<Message> connection) {
        try {
            requireTransportReady();
            requireNoActiveService();
            ServiceHandler serviceHandler = services.get(message.serviceName);
            if (serviceHandler != null) {
                activeService = serviceHandler.createService();
                sendMessage(new SshMsgServiceAccept(message.serviceName));
                activeService.start(this, sessionContext);
            } else {
                disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, messages[17] + message.serviceName);
            }
        } catch (TransportException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[5]);
        }
    }

    @Override
    public void handle(SshMsgKexInit clientKexInitMessage, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            requireIdle();
            sessionContext.clientKexInitMessage = clientKexInitMessage;
            if (sessionContext.serverKexInitMessage == null) {
                sendServerKexInit();
            }
            sessionContext.initAlgorithms();
            logAlgorithms();
            KeyExchange keyExchange = keyExchangeFactory.keyExchangeFor(sessionContext.algorithms.keyExchange);
            keyExchange.start(this, this.connection, sessionContext, hostKeyPair);
            transportState.startKeyExchange(keyExchange);
        } catch (TransportException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[9]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logFailure(e);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[10]);
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[11]);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys newKeysMessage, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            requireKeyExchangeState();
            installReadingAlgorithms();
            transportState.activateNewKeys();
            sessionContext.operationContext.newKeysActive = true;
            sessionContext.operationContext.transportSecured = true;
            stateChanged.signalAll();
        } catch (TransportException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[3]);
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[4]);
        } finally {
            // Cleanup
            sessionContext.clientKexInitMessage = null;
            sessionContext.serverKexInitMessage = null;
            stateLock.unlock();
        }
    }

    @Override
    public void onKeyExchangeComplete(KeyExchangeResult keyExchangeResult) {
        try {
            sendMessage(new SshMsgNewKeys());
            sessionContext.initSessionId(keyExchangeResult.exchangeHash);
            transportState.completeKeyExchange(keyExchangeResult);
            installWritingAlgorithms();
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[4]);
        }
    }

    @Override
    public void onKeyExchangeFailed(Throwable e) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[1]);
    }

    public long bytesRead() {
        return sessionContext.packetCodec.readBytes();
    }

    public long bytesWritten() {
        return sessionContext.packetCodec.writtenBytes();
    }

    public long messagesRead() {
        return sessionContext.packetCodec.readMessages();
    }

    public long messagesWritten() {
        return sessionContext.packetCodec.writtenMessages();
    }

    public Long getSequenceNumber() {
        return transportState.sequenceNumber();
    }

    @Override
    public String toString() {
        return connection != null ? connection.toString() : "";
    }

    private void registerServices(ProtocolHandler[] protocolHandlers) {
        for (ProtocolHandler handler : protocolHandlers) {
            services.put(handler.serviceName, handler.serviceHandler);
        }
    }

    private void disconnect(DisconnectReason reason, String description) {
        sendMessage(new SshMsgDisconnect(reason, description, messages[14]));
        close();
    }

    private void sendMessage(Message message) {
        writeLock.lock();
        try {
            logOutgoing(message);
            connection.write(message);
            messageAuditor.messageSent(sessionContext.operationContext, message);
        } catch (Exception e) {
            logSendException(e);
        } finally {
            writeLock.unlock();
        }
    }

    private void awaitSendReady() {
        while (!(transportState.isReady() || connection.closed())) {
            try {
                stateChanged.await(awaitTimeout.value, awaitTimeout.unit);
            } catch (InterruptedException e) {
                // Ignore, check again
            }
        }
    }

    private void checkProtocolVersion(IdentificationString clientIdentificationString, IdentificationString serverIdentificationString)
        throws TransportException {
        String minimumClientVersion = messages[19].equals(serverIdentificationString.protocolVersion)
                                      ? messages[13]
                                      : serverIdentificationString.protocolVersion;
        if (!clientIdentificationString.protocolVersion.equals(minimumClientVersion)) {
            throw new TransportException(null);
        }
    }

    private void requireIdle() throws TransportException {
        if (!transportState.isIdle()) {
            throw new TransportException(null);
        }
    }

    private void requireKeyExchangeState() throws TransportException {
        if (!transportState.isAwaitingNewKeys()) {
            throw new TransportException(null);
        }
    }

    private void requireTransportReady() throws TransportException {
        if (!transportState.isReady()) {
            throw new TransportException(null);
        }
    }

    private void requireNoActiveService() throws TransportException {
        if (activeService != null) {
            throw new TransportException(null);
        }
    }

    private void sendServerKexInit() {
        List<String> keyExchangeAlgorithms = keyExchangeFactory.algorithms();
        List<String> publicKeyAlgorithms = hostKeyAlgorithms;
        List<String> encryptionAlgorithms = encryptionFactory.encryptions();
        List<String> macAlgorithms = macFactory.macs();
        List<String> compressionAlgorithms = compressionFactory.compressions();
        sessionContext.serverKexInitMessage = SshMsgKexInit.messageFor(keyExchangeAlgorithms,
                                                                       publicKeyAlgorithms,
                                                                       encryptionAlgorithms, encryptionAlgorithms,
                                                                       macAlgorithms, macAlgorithms,
                                                                       compressionAlgorithms, compressionAlgorithms,
                                                                       emptyList, emptyList);
        sendMessage(sessionContext.serverKexInitMessage);
    }

    private boolean isHandlerFor(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatchToHandler(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logSendFailure(message);
            sendMessage(new SshMsgUnimplemented(message.number));
        }
    }

    private void forwardToTransport(Message message) {
        KeyExchange keyExchange = transportState.keyExchange();
        keyExchange.onMessage(message);
    }

    private void forwardToService(Message message) {
        if (activeService != null) {
            activeService.onMessage(message);
        } else {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[8]);
        }
    }

    private void installReadingAlgorithms() throws Exception {
        KeyFactory keyFactory = transportState.sharedSecret().asKeyFactory(sessionContext.sessionId);
        Encryption encryption = encryptionFactory
            .clientToServerEncryptionFor(sessionContext.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.clientToServerMacFor(sessionContext.algorithms.macClientToServer, keyFactory);
        Compression compression = compressionFactory
            .clientToServerCompressionFor(sessionContext.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
        sessionContext.readingAlgorithms(encryption, mac, compression);
    }

    private void installWritingAlgorithms() throws Exception {
        KeyFactory keyFactory = transportState.sharedSecret().asKeyFactory(sessionContext.sessionId);
        Encryption encryption = encryptionFactory
            .serverToClientEncryptionFor(sessionContext.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.serverToClientMacFor(sessionContext.algorithms.macServerToClient, keyFactory);
        Compression compression = compressionFactory
            .serverToClientCompressionFor(sessionContext.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
        sessionContext.writingAlgorithms(encryption, mac, compression);
    }

    private void logSendFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[16], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6], connection.localAddress(), connection.remoteAddress(),
                                                 sessionContext.algorithms));
        }
    }

    private void logSendException(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[20], e);
        }
    }

    private void logFailure(Throwable e) {

        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[15], e);
        }
    }

}
