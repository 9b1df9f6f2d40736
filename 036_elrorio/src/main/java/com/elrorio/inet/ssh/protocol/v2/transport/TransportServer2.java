package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.transport.TransportServer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ServerSession;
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
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ServerKeyExchange;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ServerKeyExchangeFactory;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Clock;
import com.elrorio.util.Duration;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageCodecConnection;
import com.elrorio.util.net.connection.MessageConnection;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportServer2 implements TransportServer, MessageConnection<Message>, UnknownMessage.Handler, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnimplemented.Handler, SshMsgDebug.Handler, SshMsgServiceRequest.Handler, SshMsgKexInit.Handler, SshMsgNewKeys.Handler, ServerKeyExchange.Listener {

    private static final String languageTag;
    private static final List<String> emptyLanguages;
    private static final Duration timeout;
    private static final String[] strings;

    static {
        languageTag = decode("");
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        emptyLanguages = Collections.emptyList();
        timeout = Duration.of(100L);
    }

    private final VirtualFileSystem tracker;
    private final ServerKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> hostKeyAlgorithms;
    private final Map<String, ServiceFactory> serviceFactories;
    private final Lock writeLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;

    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private ServerSession session;
    private KeyExchangeState keyExchangeState;
    private Service currentService;
    private volatile boolean closing;

    public TransportServer2(VirtualFileSystem tracker, ServerKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, KeyPair hostKeyPair, ServiceEntry... serviceEntries) {
        Preconditions.checkNotNull(tracker);
        this.tracker = tracker;
        Preconditions.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.checkNotNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.checkNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;
        this.hostKeyAlgorithms = Arrays.asList(new String[]{KeyType.nameOf(this.hostKeyPair.getPublic().getAlgorithm())});
        this.serviceFactories = new HashMap();
        registerServices(serviceEntries);
        this.writeLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.stateChanged = this.stateLock.newCondition();
        this.logger  = Logger.getLogger(strings[9]);
    }

    @Override
    public void start(TransportServer.Listener listener, MessageCodecConnection<Message> connection, IdentificationString localIdentificationString, IdentificationString remoteIdentificationString) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        this.session = new ServerSession(TransportMessages.init(new MessageCodec()), localIdentificationString, remoteIdentificationString);
        this.connection.messageCodec(this.session.packetCodec);

        try {

            checkProtocolVersion(remoteIdentificationString, localIdentificationString);
            this.keyExchangeState = new KeyExchangeState();
            this.session.operationContext = this.tracker.createContext(connection.localAddress(), connection.remoteAddress());
            startKeyExchange();

        } catch (ProtocolException e) {

            disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, strings[12] + session.clientIdentificationString.protocolVersion);

        } catch (Exception e) {

            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, strings[4]);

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
        this.stateLock.lock();
        try {

            awaitCompletion();
            sendMessage(message);

        } finally {

            this.stateLock.unlock();

        }

    }

    @Override
    public void close() {

        if (this.closing) {
            return;
        }

        this.closing = true;
        if (this.currentService != null) {
            this.currentService.onClosed();
        }
        this.listener.onClosed(this, connection);
    }

    public void startKeyExchange() {
        this.stateLock.lock();
        try {

            if (!keyExchangeState.ready()) {
                return;
            }

            sendKexInit();

        } finally {
            this.stateLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {

        this.tracker.onMessageReceived(session.operationContext, message);

        if (isTransportMessage(message)) {
            dispatchTransportMessage(message);
            return;
        }

        if (keyExchangeState.inProgress()) {
            forwardToKeyExchange(message);
            return;
        }

        dispatchToService(message);

    }

    @Override
    public void handle(UnknownMessage message, MessageConnection<Message> connection) {
        sendMessage(new SshMsgUnimplemented(message.number));
    }

    @Override
    public void handle(SshMsgDisconnect message, MessageConnection<Message> connection) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore message, MessageConnection<Message> connection) {
        //nothing
    }

    @Override
    public void handle(SshMsgUnimplemented message, MessageConnection<Message> connection) {
        disconnect(DisconnectReason.PROTOCOL_ERROR, strings[14]);
    }

    @Override
    public void handle(SshMsgDebug message, MessageConnection<Message> connection) {
        //nothing
    }

    @Override
    public void handle(SshMsgServiceRequest request, MessageConnection<Message> connection) {
        try {

            requireCompleted();
            requireNoService();

            ServiceFactory serviceFactory = this.serviceFactories.get(request.serviceName);
            if (serviceFactory != null) {

                this.currentService = serviceFactory.newService();
                sendMessage(new SshMsgServiceAccept(request.serviceName));
                this.currentService.start(this, session);

                return;

            }

            disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, strings[16] + request.serviceName);

        } catch (ProtocolException e) {

            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[5]);

        }

    }

    @Override
    public void handle(SshMsgKexInit clientKexInitMessage, MessageConnection<Message> connection) {
        this.stateLock.lock();
        try {

            requireReady();

            session.clientKexInitMessage = clientKexInitMessage;
            if (session.serverKexInitMessage == null) {
                sendKexInit();
            }

            session.initAlgorithms();
            logNegotiatedAlgorithms();

            ServerKeyExchange keyExchange = this.keyExchangeFactory.serverKeyExchangeFor(session.algorithms.keyExchange);

            keyExchange.start(this, this.connection, session, hostKeyPair);
            keyExchangeState.exchangeStarted(keyExchange);

        } catch (ProtocolException e) {

            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[5]);

        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {

            logException(e);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[6]);

        } catch (Exception e) {

            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, strings[4]);

        } finally {
            this.stateLock.unlock();
        }

    }

    @Override
    public void handle(SshMsgNewKeys message, MessageConnection<Message> connection) {
        this.stateLock.lock();
        try {

            requireAwaitingRemoteCompletion();
            activateReadAlgorithms();

            this.keyExchangeState.onRemoteExchangeCompleted();
            this.session.operationContext.inboundSecured = true;
            this.session.operationContext.outboundSecured = true;
            this.stateChanged.signalAll();

        } catch (ProtocolException e) {

            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[3]);

        } catch (Exception e) {

            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, strings[4]);

        } finally {

            session.clientKexInitMessage = null;
            session.serverKexInitMessage = null;

            this.stateLock.unlock();
        }

    }

    @Override
    public void onKeyExchangeCompleted(KeyExchangeResult result) {
        try {

            sendMessage(new SshMsgNewKeys());
            session.initSessionId(result.exchangeHash);
            this.keyExchangeState.onLocalExchangedCompleted(result);
            activateWriteAlgorithms();

        } catch (Exception e) {

            logException(e);
            disconnect(DisconnectReason.BY_APPLICATION, strings[4]);

        }
    }

    @Override
    public void onKeyExchangeError(Throwable t) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[11]);
    }

    public long readBytes() {
        return this.session.packetCodec.readBytes();
    }

    public long writtenBytes() {
        return this.session.packetCodec.writtenBytes();
    }

    public long readMessages() {
        return this.session.packetCodec.readMessages();
    }

    public long writtenMessages() {
        return this.session.packetCodec.writtenMessages();
    }

    public Long lastKeyExchangeDate() {
        return this.keyExchangeState.lastExchangeDate();
    }

    @Override
    public String toString() {
        return this.connection != null ? this.connection.toString() : "";
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private void registerServices(ServiceEntry[] serviceEntries) {
        for (ServiceEntry entry : serviceEntries) {
            serviceFactories.put(entry.name, entry.serviceFactory);
        }
    }

    private void disconnect(DisconnectReason reason, String description) {
        sendMessage(new SshMsgDisconnect(reason.code, description, languageTag));
        close();
    }

    private void sendMessage(Message message) {
        this.writeLock.lock();
        try {
            logSentMessage(message);
            this.connection.write(message);
            this.tracker.onMessageSent(this.session.operationContext, message);
        } catch (Exception e) {
            logFailure(e);
        } finally {
            this.writeLock.unlock();
        }
    }

    private void awaitCompletion() {
        while (!this.keyExchangeState.completed() && !this.connection.closed()) {

            try {
                this.stateChanged.await(timeout.amount, timeout.unit);
            } catch (InterruptedException e) {
                // keep waiting until the exchange completes or the connection closes
            }

        }

    }

    private void checkProtocolVersion(IdentificationString expectedIdentification, IdentificationString actualIdentification) throws ProtocolException {
        String protocolVersion = strings[1].equals(actualIdentification.protocolVersion) ? strings[0] : actualIdentification.protocolVersion;
        if (!expectedIdentification.protocolVersion.equals(protocolVersion)) {
            throw new ProtocolException();
        }
    }

    private void requireReady() throws ProtocolException {
        if (!keyExchangeState.ready()) {
            throw new ProtocolException();
        }
    }

    private void requireAwaitingRemoteCompletion() throws ProtocolException {
        if (!keyExchangeState.awaitingRemoteCompletion()) {
            throw new ProtocolException();
        }
    }

    private void requireCompleted() throws ProtocolException {
        if (!keyExchangeState.completed()) {
            throw new ProtocolException();
        }
    }

    private void requireNoService() throws ProtocolException {
        if (this.currentService != null) {
            throw new ProtocolException();
        }
    }

    private void sendKexInit() {
        List<String> keyExchanges = keyExchangeFactory.keyExchanges();
        List<String> hostKeys = hostKeyAlgorithms;

        List<String> encryptions = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compressions = compressionFactory.compressions();

        this.session.serverKexInitMessage = SshMsgKexInit.messageFor(
                keyExchanges, hostKeys,
                encryptions, encryptions,
                macs, macs,
                compressions, compressions,
                emptyLanguages, emptyLanguages
        );

        sendMessage(this.session.serverKexInitMessage);
    }

    private boolean isTransportMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatchTransportMessage(Message message) {

        try {

            message.accept(this, connection);

        } catch (Exception e) {

            logUnhandledMessage(message);
            sendMessage(new SshMsgUnimplemented(message.number));

        }

    }

    private void forwardToKeyExchange(Message message) {
        this.keyExchangeState.currentExchange().onMessage(message);
    }

    private void dispatchToService(Message message) {

        if (currentService != null) {

            currentService.onMessage(message);
            return;

        }

        disconnect(DisconnectReason.PROTOCOL_ERROR, strings[7]);

    }

    private void activateReadAlgorithms() throws Exception {

        KeyFactory keyFactory = this.keyExchangeState.exchangeResult().asKeyFactory(this.session.sessionId);
        Encryption encryption = this.encryptionFactory.clientToServerEncryptionFor(this.session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = this.macFactory.clientToServerMacFor(this.session.algorithms.macClientToServer, keyFactory);
        Compression compression = this.compressionFactory.clientToServerCompressionFor(this.session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);

        this.session.readingAlgorithms(encryption, mac, compression);
    }

    private void activateWriteAlgorithms() throws Exception {

        KeyFactory keyFactory = this.keyExchangeState.exchangeResult().asKeyFactory(this.session.sessionId);
        Encryption encryption = this.encryptionFactory.serverToClientEncryptionFor(this.session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = this.macFactory.serverToClientMacFor(this.session.algorithms.macServerToClient, keyFactory);
        Compression compression = this.compressionFactory.serverToClientCompressionFor(this.session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);

        this.session.writingAlgorithms(encryption, mac, compression);
    }

    private void logUnhandledMessage(Message message) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(strings[13], this.connection.localAddress(), this.connection.remoteAddress(), message));
        }
    }

    private void logSentMessage(Message message) {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(strings[10], this.connection.localAddress(), this.connection.remoteAddress(), message));
        }
    }

    private void logNegotiatedAlgorithms() {
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log(Level.FINER, String.format(strings[15], connection.localAddress(), connection.remoteAddress(), this.session.algorithms));
        }
    }

    private void logFailure(Throwable error) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[8], error);
        }
    }

    private void logException(Throwable error) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, strings[2], error);
        }
    }

    private static class ProtocolException extends Exception {
        //nothing
    }

    public static class KeyExchangeState {

        private ServerKeyExchange currentExchange;
        private boolean awaitingRemote;
        private KeyExchangeResult result;
        private long lastExchangeTime;

        public void exchangeStarted(ServerKeyExchange keyExchange) {
            this.currentExchange = keyExchange;
            this.awaitingRemote = false;
        }

        public void onLocalExchangedCompleted(KeyExchangeResult result) {
            this.currentExchange = null;
            this.awaitingRemote = true;
            this.result = result;
        }

        public void onRemoteExchangeCompleted() {
            this.awaitingRemote = false;
            this.lastExchangeTime =  Clock.now();
        }

        public boolean ready() {
            return currentExchange == null && !awaitingRemote;
        }

        public boolean inProgress() {
            return currentExchange != null;
        }

        public boolean awaitingRemoteCompletion() {
            return this.awaitingRemote;
        }

        public boolean completed() {
            return ready() && result != null;
        }

        public ServerKeyExchange currentExchange() {
            return this.currentExchange;
        }

        public KeyExchangeResult exchangeResult() {
            return this.result;
        }

        public Long lastExchangeDate() {
            return this.lastExchangeTime;
        }

    }

}
