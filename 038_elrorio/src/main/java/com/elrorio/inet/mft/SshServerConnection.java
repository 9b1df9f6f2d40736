package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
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

public class SshServerConnection implements TransportServer, MessageConnection<Message>,
        UnknownMessage.Handler,
        SshMsgDisconnect.Handler,
        SshMsgIgnore.Handler,
        SshMsgUnimplemented.Handler,
        SshMsgDebug.Handler,
        SshMsgServiceRequest.Handler,
        SshMsgKexInit.Handler,
        SshMsgNewKeys.Handler,
        KeyExchangeListener {
    private static final String serverIdentification;
    private static final List<String> languages;
    private static final Time pollInterval;

    private final ServerOperationContext operationContext;
    private final OperationListener operationListener;
    private final ServerConfig config;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> hostKeyAlgorithms;
    private final Map<String, UserAuthHandler> services;
    private final Lock writeLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;
    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private TransportSession session;
    private KeyExchangeState transportState;
    private ServiceHandler serviceHandler;
    private volatile boolean closing;

    public SshServerConnection(ServerOperationContext operationContext, OperationListener operationListener, ServerConfig config,
                               EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory,
                               KeyPair hostKeyPair, ServiceChannel... serviceChannels) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(operationListener);
        this.operationListener = operationListener;
        Parameters.assertNotNull(config);
        this.config = config;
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
        registerServices(serviceChannels);
        this.writeLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.stateChanged = stateLock.newCondition();
        this.logger = Logger.getLogger(messages[13]);
    }

    @Override
    public void start(TransportServer.Listener listener, MessageCodecConnection<Message> connection,
                      IdentificationString localIdentificationString, IdentificationString remoteIdentificationString) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.session = new TransportSession(TransportMessages.init(new MessageCodec()), localIdentificationString, remoteIdentificationString);
        session.operationContext = operationContext;
        this.connection.messageCodec(session.packetCodec);
        try {
            checkProtocolVersion(remoteIdentificationString, localIdentificationString);
            this.transportState = new KeyExchangeState();
            maybeSendKexInit();
        } catch (SshProtocolException e) {
            disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, messages[8] + session.clientIdentificationString.protocolVersion);
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[12]);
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
            awaitWriteReady();
            send(message);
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
        if (serviceHandler != null) {
            serviceHandler.stop();
        }
        listener.onClosed(this, connection);
    }

    public void maybeSendKexInit() {
        stateLock.lock();
        try {
            if (transportState.isInitial()) {
                sendKexInit();
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {
        operationListener.onMessageReceived(session.operationContext, message);
        if (isHandledBySelf(message)) {
            dispatch(message);
        } else {
            if (transportState.isKeyExchangeInProgress()) {
                dispatchToTransport(message);
            } else {
                dispatchToService(message);
            }
        }
    }

    @Override
    public void handle(UnknownMessage unknownMessage, MessageConnection<Message> messageConnection) {
        send(new SshMsgUnimplemented(unknownMessage.number));
    }

    @Override
    public void handle(SshMsgDisconnect msgDisconnect, MessageConnection<Message> source) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore msgIgnore, MessageConnection<Message> source) {
        // just ignore it
    }

    @Override
    public void handle(SshMsgUnimplemented msgUnimplemented, MessageConnection<Message> source) {
        disconnect(DisconnectReason.PROTOCOL_ERROR, messages[14]);
    }

    @Override
    public void handle(SshMsgDebug msgDebug, MessageConnection<Message> source) {
        // just ignore it
    }

    @Override
    public void handle(SshMsgServiceRequest msgServiceRequest, MessageConnection<Message> source) {
        try {
            requireServiceRequestAllowed();
            requireNoService();
            UserAuthHandler serviceHandlerFactory = services.get(msgServiceRequest.serviceName);
            if (serviceHandlerFactory != null) {
                serviceHandler = serviceHandlerFactory.createService();
                send(new SshMsgServiceAccept(msgServiceRequest.serviceName));
                serviceHandler.start(this, session);
            } else {
                disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, messages[0] + msgServiceRequest.serviceName);
            }
        } catch (SshProtocolException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[2]);
        }
    }

    @Override
    public void handle(SshMsgKexInit msgKexInit, MessageConnection<Message> source) {
        stateLock.lock();
        try {
            requireInitialState();
            session.clientKexInitMessage = msgKexInit;
            if (session.serverKexInitMessage == null) {
                sendKexInit();
            }
            session.initAlgorithms();
            logAlgorithms();
            final KeyExchange keyExchange = config.keyExchangeFor(session.algorithms.keyExchange);
            keyExchange.start(this, connection, session, hostKeyPair);
            transportState.keyExchangeStarted(keyExchange);
        } catch (SshProtocolException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[6]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logFailure(e);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[5]);
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[10]);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys msgNewKeys, MessageConnection<Message> source) {
        stateLock.lock();
        try {
            requireNewKeysAllowed();
            activateReadingAlgorithms();
            transportState.newKeysReceived();
            session.operationContext.keysExchanged = true;
            session.operationContext.encrypted = true;
            stateChanged.signalAll();
        } catch (SshProtocolException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[1]);
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[12]);
        } finally {
            session.clientKexInitMessage = null;
            session.serverKexInitMessage = null;
            stateLock.unlock();
        }
    }

    @Override
    public void onKeyExchangeComplete(KeyExchangeResult keyExchangeResult) {
        try {
            send(new SshMsgNewKeys());
            session.initSessionId(keyExchangeResult.exchangeHash);
            transportState.keyExchangeCompleted(keyExchangeResult);
            activateWritingAlgorithms();
        } catch (Exception e) {
            logFailure(e);
            disconnect(DisconnectReason.BY_APPLICATION, messages[12]);
        }
    }

    @Override
    public void onKeyExchangeFailed(Throwable error) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[16]);
    }

    public long getReadBytes() {
        return session.packetCodec.readBytes();
    }

    public long getWrittenBytes() {
        return session.packetCodec.writtenBytes();
    }

    public long getReadMessages() {
        return session.packetCodec.readMessages();
    }

    public long getWrittenMessages() {
        return session.packetCodec.writtenMessages();
    }

    public Long getLastActivityTime() {
        return transportState.lastActivityTime();
    }

    @Override
    public String toString() {
        return connection != null ? connection.toString() : "";
    }

    private void registerServices(ServiceChannel[] serviceChannels) {
        for (ServiceChannel channel : serviceChannels) {
            services.put(channel.name, channel.handler);
        }
    }

    private void disconnect(DisconnectReason reason, String description) {
        send(new SshMsgDisconnect(reason, description, messages[11]));
        close();
    }

    private void send(Message message) {
        writeLock.lock();
        try {
            logOutgoing(message);
            connection.write(message);
            operationListener.onMessageSent(session.operationContext, message);
        } catch (Exception e) {
            logError(e);
        } finally {
            writeLock.unlock();
        }
    }

    private void awaitWriteReady() {
        while (!(transportState.isEstablished() || connection.closed())) {
            try {
                stateChanged.await(pollInterval.value, pollInterval.unit);
            } catch (InterruptedException ignored) {
                // keep waiting until the transport is ready or closed
            }
        }
    }

    private void checkProtocolVersion(IdentificationString expected, IdentificationString actual) throws SshProtocolException {
        String actualProtocolVersion = messages[15].equals(actual.protocolVersion) ? messages[7] : actual.protocolVersion;
        if (!expected.protocolVersion.equals(actualProtocolVersion)) {
            throw new SshProtocolException(null);
        }
    }

    private void requireInitialState() throws SshProtocolException {
        if (!transportState.isInitial()) {
            throw new SshProtocolException(null);
        }
    }

    private void requireNewKeysAllowed() throws SshProtocolException {
        if (!transportState.isAwaitingNewKeys()) {
            throw new SshProtocolException(null);
        }
    }

    private void requireServiceRequestAllowed() throws SshProtocolException {
        if (!transportState.isEstablished()) {
            throw new SshProtocolException(null);
        }
    }

    private void requireNoService() throws SshProtocolException {
        if (serviceHandler != null) {
            throw new SshProtocolException(null);
        }
    }

    private void sendKexInit() {
        List<String> serverKeyExchangeAlgorithms = config.keyExchanges();
        List<String> serverPublicKeyAlgorithms = hostKeyAlgorithms;
        List<String> serverEncryptionAlgorithms = encryptionFactory.encryptions();
        List<String> serverMacAlgorithms = macFactory.macs();
        List<String> serverCompressionAlgorithms = compressionFactory.compressions();
        session.serverKexInitMessage = SshMsgKexInit.messageFor(
                serverKeyExchangeAlgorithms,
                serverPublicKeyAlgorithms,
                serverEncryptionAlgorithms, serverEncryptionAlgorithms,
                serverMacAlgorithms, serverMacAlgorithms,
                serverCompressionAlgorithms, serverCompressionAlgorithms,
                languages, languages
        );
        send(session.serverKexInitMessage);
    }

    private boolean isHandledBySelf(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logUnhandled(message);
            send(new SshMsgUnimplemented(message.number));
        }
    }

    private void dispatchToTransport(Message message) {
        transportState.currentKeyExchange().handle(message);
    }

    private void dispatchToService(Message message) {
        if (serviceHandler != null) {
            serviceHandler.handle(message);
        } else {
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[20]);
        }
    }

    private void activateReadingAlgorithms() throws Exception {
        KeyFactory keysFactory = transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keysFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keysFactory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }

    private void activateWritingAlgorithms() throws Exception {
        KeyFactory keysFactory = transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keysFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keysFactory);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }


    private void logUnhandled(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[18], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[9], error);
        }
    }

    private void logFailure(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[19], error);
        }
    }

    private static final String[] messages;

    static {
        String[] tmp = new String[21];
        int idx = 0;
        String s = "";
        int m = s.length();
        char q = '\u0015';
        int p = -1;
        int seed = 17;
        boolean secondPart = false;
        while (true) {
            p++;
            String k = s.substring(p, p + q);
            char[] cs = k.toCharArray();
            int i = 0;
            // every chunk is XOR-decoded with the part's seed and a 7-entry key cycle
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 11;
                        break;
                    default:
                        key = 107;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (seed ^ key));
                i++;
            } while (i < cs.length);
            tmp[idx++] = new String(cs).intern();
            if ((p += q) < m) {
                q = s.charAt(p);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            s = "";
            m = s.length();
            q = '\u0010';
            p = -1;
            seed = 50;
        }
        messages = tmp;
        serverIdentification = messages[17];
        languages = Collections.emptyList();
        pollInterval = Time.millis(100L);
    }
}
