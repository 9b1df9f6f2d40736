package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.SessionContext;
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
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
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
import com.elrorio.util.CollectionFactory;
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

public class SshServerTransport
    implements TransportServer, MessageConnection<Message>, UnknownMessage.Handler, SshMsgDisconnect.Handler, SshMsgIgnore.Handler,
               SshMsgUnimplemented.Handler, SshMsgDebug.Handler, SshMsgServiceRequest.Handler, SshMsgKexInit.Handler,
               SshMsgNewKeys.Handler, KeyExchangeListener {

    private final SessionContext sessionContext;
    private final MessageTracer messageTracer;

    private final KeyExchangeRegistry serverSettings;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;

    private final KeyPair hostKeyPair;
    private final List<String> hostKeyAlgorithms;
    private final Map<String, ServiceFactory> services;

    private final Lock sendLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;

    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private ConnectionContext session;
    private TransportState transportState;
    private TransportService activeService;
    private volatile boolean closeRequested;

    public SshServerTransport(SessionContext sessionContext,
                              MessageTracer messageTracer,
                              KeyExchangeRegistry serverSettings,
                              EncryptionFactory encryptionFactory,
                              MacFactory macFactory,
                              CompressionFactory compressionFactory,
                              KeyPair hostKeyPair,
                              HandlerRegistration... handlerRegistrations) {
        Parameters.assertNotNull(sessionContext);
        this.sessionContext = sessionContext;
        Parameters.assertNotNull(messageTracer);
        this.messageTracer = messageTracer;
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
        this.hostKeyAlgorithms = CollectionFactory.linkedListOf(new String[]{KeyType.nameOf(this.hostKeyPair.getPublic().getAlgorithm())});
        this.services = new HashMap<>();
        registerServices(handlerRegistrations);
        this.sendLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.stateChanged = stateLock.newCondition();
        this.logger = Logger.getLogger(messages[3]);
    }

    @Override
    public void start(TransportServer.Listener listener,
                      MessageCodecConnection<Message> connection,
                      IdentificationString clientId,
                      IdentificationString serverId) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        session = new ConnectionContext(TransportMessages.init(new MessageCodec()), clientId, serverId);
        session.sessionContext = sessionContext;
        this.connection.messageCodec(session.packetCodec);

        try {
            checkProtocolVersion(serverId, clientId);
            transportState = new TransportState();
            startKeyExchange();
        } catch (ProcessingException ex) {
            disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED,
                       messages[13] + session.clientIdentificationString.protocolVersion);
        } catch (Exception ex) {
            logFailure(ex);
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
            awaitWritable();
            send(message);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void close() {
        if (closeRequested) {
            return;
        }
        closeRequested = true;
        if (activeService != null) {
            activeService.onTransportClosed();
        }
        listener.onClosed(this, connection);
    }

    public void startKeyExchange() {
        stateLock.lock();
        try {
            if (transportState.isIdle()) {
                sendKexInit();
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {
        messageTracer.messageReceived(session.sessionContext, message);
        if (handlesMessage(message)) {
            dispatch(message);
            return;
        }
        if (transportState.isKeyExchanging()) {
            forwardToKeyExchange(message);
            return;
        }
        routeToService(message);
    }

    @Override
    public void handle(UnknownMessage message, MessageConnection<Message> connection) {
        send(new SshMsgUnimplemented(message.number));
    }

    @Override
    public void handle(SshMsgDisconnect disconnect, MessageConnection<Message> connection) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore ignore, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgUnimplemented unimplemented, MessageConnection<Message> connection) {
        disconnect(DisconnectReason.PROTOCOL_ERROR, messages[7]);
    }

    @Override
    public void handle(SshMsgDebug debug, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgServiceRequest request, MessageConnection<Message> connection) {
        try {
            requireReady();
            requireNoService();
            final ServiceFactory authMethodProvider = services.get(request.serviceName);
            if (authMethodProvider != null) {
                activeService = authMethodProvider.create();
                send(new SshMsgServiceAccept(request.serviceName));
                activeService.start(this, session);
            } else {
                disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, messages[12] + request.serviceName);
            }
        } catch (ProcessingException ex) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[20]);
        }
    }

    @Override
    public void handle(SshMsgKexInit clientKexInitMessage, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            requireIdle();
            session.clientKexInitMessage = clientKexInitMessage;
            if (session.serverKexInitMessage == null) {
                sendKexInit();
            }
            session.initAlgorithms();
            logAlgorithms();
            ServerKeyExchange exchange = serverSettings.keyExchangeFor(session.algorithms.keyExchange);
            exchange.start(this, this.connection, session, hostKeyPair);
            transportState.keyExchangeStarted(exchange);
        } catch (ProcessingException ex) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[16]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException ex) {
            logFailure(ex);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[17]);
        } catch (Exception ex) {
            logFailure(ex);
            disconnect(DisconnectReason.BY_APPLICATION, messages[4]);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys keys, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            requireNewKeysPending();
            activateReadAlgorithms();
            transportState.newKeysReceived();
            session.sessionContext.keyExchangeCompleted = true;
            session.sessionContext.encryptionEnabled = true;
            stateChanged.signalAll();
        } catch (ProcessingException ex) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[6]);
        } catch (Exception ex) {
            logFailure(ex);
            disconnect(DisconnectReason.BY_APPLICATION, messages[4]);
        } finally {
            session.clientKexInitMessage = null;
            session.serverKexInitMessage = null;
            stateLock.unlock();
        }
    }

    @Override
    public void onKeyExchangeCompleted(KeyExchangeResult result) {
        try {
            send(new SshMsgNewKeys());
            session.initSessionId(result.exchangeHash);
            transportState.keyExchangeCompleted(result);
            activateWriteAlgorithms();
        } catch (Exception ex) {
            logFailure(ex);
            disconnect(DisconnectReason.BY_APPLICATION, messages[0]);
        }
    }

    @Override
    public void onKeyExchangeFailed(Throwable cause) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[8]);
    }

    public long readBytes() {
        return session.packetCodec.readBytes();
    }

    public long writtenBytes() {
        return session.packetCodec.writtenBytes();
    }

    public long readMessages() {
        return session.packetCodec.readMessages();
    }

    public long writtenMessages() {
        return session.packetCodec.writtenMessages();
    }

    public Long lastKeyExchangeTime() {
        return transportState.lastKeyExchangeTime();
    }

    @Override
    public String toString() {
        return connection != null ? connection.toString() : "";
    }

    private void registerServices(HandlerRegistration[] handlerRegistrations) {
        for (HandlerRegistration reg : handlerRegistrations) {
            services.put(reg.serviceName, reg.serviceFactory);
        }
    }

    private void disconnect(DisconnectReason reason, String description) {
        send(new SshMsgDisconnect(reason, description, messages[14]));
        close();
    }

    private void send(Message message) {
        sendLock.lock();
        try {
            logOutgoing(message);
            connection.write(message);
            messageTracer.messageSent(session.sessionContext, message);
        } catch (Exception ex) {
            logSendFailure(ex);
        } finally {
            sendLock.unlock();
        }
    }

    private void awaitWritable() {
        while (!transportState.isReady() && !connection.closed()) {
            try {
                stateChanged.await(waitTime.value, waitTime.unit);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private void checkProtocolVersion(IdentificationString actual, IdentificationString expected) throws ProcessingException {
        String expectedVersion = messages[18].equals(expected.protocolVersion) ? messages[19] : expected.protocolVersion;
        if (!actual.protocolVersion.equals(expectedVersion)) {
            throw new ProcessingException(null);
        }
    }

    private void requireIdle() throws ProcessingException {
        if (!transportState.isIdle()) {
            throw new ProcessingException(null);
        }
    }

    private void requireNewKeysPending() throws ProcessingException {
        if (!transportState.isNewKeysPending()) {
            throw new ProcessingException(null);
        }
    }

    private void requireReady() throws ProcessingException {
        if (!transportState.isReady()) {
            throw new ProcessingException(null);
        }
    }

    private void requireNoService() throws ProcessingException {
        if (activeService != null) {
            throw new ProcessingException(null);
        }
    }

    private void sendKexInit() {
        List<String> keyExchangeAlgorithms = serverSettings.keyExchangeAlgorithms();
        List<String> hostKeys = this.hostKeyAlgorithms;
        List<String> encryptions = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compressions = compressionFactory.compressions();
        session.serverKexInitMessage = SshMsgKexInit.messageFor(
            keyExchangeAlgorithms, hostKeys,
            encryptions, encryptions, macs, macs, compressions, compressions,
            emptyLanguages, emptyLanguages
        );
        send(session.serverKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception ex) {
            logDispatchFailure(message);
            send(new SshMsgUnimplemented(message.number));
        }
    }

    private void forwardToKeyExchange(Message message) {
        transportState.keyExchange().onMessage(message);
    }

    private void routeToService(Message message) {
        if (activeService != null) {
            activeService.onMessage(message);
            return;
        }
        disconnect(DisconnectReason.PROTOCOL_ERROR, messages[10]);
    }

    private void activateReadAlgorithms() throws Exception {
        final KeyFactory keyFactory =
            transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption =
            encryptionFactory.clientToServerEncryptionFor(
                session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac =
            macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression compression =
            compressionFactory.clientToServerCompressionFor(
                session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }

    private void activateWriteAlgorithms() throws Exception {
        final KeyFactory keyFactory =
            transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption =
            encryptionFactory.serverToClientEncryptionFor(
                session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac =
            macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression compression =
            compressionFactory.serverToClientCompressionFor(
                session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }

    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[1],
                       connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[5],
                       connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[15],
                       connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logSendFailure(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[11], ex);
        }
    }

    private void logFailure(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[9], ex);
        }
    }

    // Decodes the length-prefixed, XOR-masked string table in two parts.
    private static String[] decodeStrings() {
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int pieceLength = '\u0016';
        int position = -1;
        int key = 10;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += pieceLength;
            if (position < encodedLength) {
                pieceLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                return decoded;
            }
            encoded = "";
            encodedLength = "".length();
            pieceLength = '\u0003';
            position = -1;
            key = 15;
            lastPart = true;
        }
    }

    private static final String[] messages;
    private static final String serverBanner;
    private static final List<String> emptyLanguages;
    private static final Time waitTime;

    static {
        messages = decodeStrings();
        serverBanner = messages[2];
        emptyLanguages = Collections.emptyList();
        waitTime = Time.millis(100L);
    }
}
