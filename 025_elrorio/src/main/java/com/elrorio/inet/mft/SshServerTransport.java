package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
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

public class SshServerTransport implements TransportServer, MessageConnection<Message>, UnknownMessage.Handler, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnimplemented.Handler, SshMsgDebug.Handler, SshMsgServiceRequest.Handler, SshMsgKexInit.Handler, SshMsgNewKeys.Handler, ExchangeListener {

    private static final String reservedText;
    private static final List<String> emptyNameList = Collections.emptyList();
    private static final Time awaitInterval = Time.millis(100L);
    private final FileOperation fileOperation;
    private final MessageLogger messageLogger;
    private final KeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> publicKeyAlgorithms;
    private final Map<String, ServiceFactory> services;
    private final Lock writeLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;
    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private SessionDetails session;
    private TransportState transportState;
    private Service activeService;
    private volatile boolean closing;

    public SshServerTransport(FileOperation fileOperation, MessageLogger messageLogger, KeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, KeyPair hostKeyPair, MessageHandler... services) {
        Parameters.assertNotNull(fileOperation);
        this.fileOperation = fileOperation;
        String tag = MessageHandler.getTag();
        Parameters.assertNotNull(messageLogger);
        this.messageLogger = messageLogger;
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
        this.publicKeyAlgorithms = PublicKeyAlgorithm.algorithmIdentifiersFor(this.hostKeyPair.getPublic());
        this.services = new HashMap<>();
        registerServices(services);
        this.writeLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.stateChanged = stateLock.newCondition();
        this.logger = Logger.getLogger(messages[12]);
        if (tag != null) {
            Parameters.setFlags(new String[1]);
        }
    }

    @Override
    public void start(TransportServer.Listener listener, MessageCodecConnection<Message> connection, IdentificationString localIdentification, IdentificationString remoteIdentification) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        session = new SessionDetails(TransportMessages.init(new MessageCodec()), localIdentification, remoteIdentification);
        session.operation = fileOperation;
        this.connection.messageCodec(session.packetCodec);
        try {
            checkProtocolVersion(remoteIdentification, localIdentification);
            transportState = new TransportState();
            maybeStartKeyExchange();
        } catch (ProtocolViolationException pve) {
            disconnectWith(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, messages[17] + session.clientIdentificationString.protocolVersion);
        } catch (Exception e) {
            logFailure(e);
            disconnectWith(DisconnectReason.BY_APPLICATION, messages[13]);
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

    public void maybeStartKeyExchange() {
        stateLock.lock();
        try {
            if (transportState.readyForKeyExchange()) {
                sendKexInit();
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {
        String tag = MessageHandler.getTag();
        messageLogger.received(session.operation, message);
        if (handlesMessage(message)) {
            dispatchMessage(message);
            if (tag == null) {
                return;
            }
        }
        if (transportState.keyExchangeInProgress()) {
            forwardToTransport(message);
            if (tag == null) {
                return;
            }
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
    }

    @Override
    public void handle(SshMsgUnimplemented message, MessageConnection<Message> connection) {
        disconnectWith(DisconnectReason.PROTOCOL_ERROR, messages[0]);
    }

    @Override
    public void handle(SshMsgDebug message, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgServiceRequest message, MessageConnection<Message> connection) {
        String tag = MessageHandler.getTag();
        try {
            checkWritable();
            checkNoActiveService();
            ServiceFactory factory = services.get(message.serviceName);
            if (factory != null) {
                activeService = factory.create();
                sendMessage(new SshMsgServiceAccept(message.serviceName));
                activeService.start(this, session);
                if (tag == null) {
                    return;
                }
            }
            disconnectWith(DisconnectReason.SERVICE_NOT_AVAILABLE, messages[1] + message.serviceName);
        } catch (ProtocolViolationException pve) {
            disconnectWith(DisconnectReason.PROTOCOL_ERROR, messages[8]);
        }
    }

    @Override
    public void handle(SshMsgKexInit clientKexInitMessage, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            checkCanStartKex();
            session.clientKexInitMessage = clientKexInitMessage;
            if (session.serverKexInitMessage == null) {
                sendKexInit();
            }
            session.initAlgorithms();
            logAlgorithms();
            KeyExchange keyExchange = keyExchangeFactory.create(session.algorithms.keyExchange);
            keyExchange.start(this, this.connection, session, hostKeyPair);
            transportState.keyExchangeStarted(keyExchange);
        } catch (ProtocolViolationException pve) {
            disconnectWith(DisconnectReason.PROTOCOL_ERROR, messages[18]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException cafe) {
            logFailure(cafe);
            disconnectWith(DisconnectReason.KEY_EXCHANGE_FAILED, messages[14]);
        } catch (Exception e) {
            logFailure(e);
            disconnectWith(DisconnectReason.BY_APPLICATION, messages[9]);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys message, MessageConnection<Message> connection) {
        MessageHandler.getTag();
        stateLock.lock();
        try {
            checkCanSwitchKeys();
            activateInboundAlgorithms();
            transportState.newKeysReceived();
            session.operation.inboundSecured = true;
            session.operation.outboundSecured = true;
            stateChanged.signalAll();
        } catch (ProtocolViolationException pve) {
            disconnectWith(DisconnectReason.PROTOCOL_ERROR, messages[20]);
        } catch (Exception e) {
            logFailure(e);
            disconnectWith(DisconnectReason.BY_APPLICATION, messages[13]);
        } finally {
            session.clientKexInitMessage = null;
            session.serverKexInitMessage = null;
            stateLock.unlock();
        }
        if (Parameters.getFlags() != null) {
            MessageHandler.setTag("");
        }
    }

    @Override
    public void onExchangeCompleted(KeyExchangeResult result) {
        try {
            sendMessage(new SshMsgNewKeys());
            session.initSessionId(result.exchangeHash);
            transportState.keyExchangeCompleted(result);
            activateOutboundAlgorithms();
        } catch (Exception e) {
            logFailure(e);
            disconnectWith(DisconnectReason.BY_APPLICATION, messages[13]);
        }
    }

    @Override
    public void onExchangeFailed(Throwable cause) {
        disconnectWith(DisconnectReason.KEY_EXCHANGE_FAILED, messages[7]);
    }

    public long bytesRead() {
        return session.packetCodec.readBytes();
    }

    public long bytesWritten() {
        return session.packetCodec.writtenBytes();
    }

    public long messagesRead() {
        return session.packetCodec.readMessages();
    }

    public long messagesWritten() {
        return session.packetCodec.writtenMessages();
    }

    public Long lastActivity() {
        return transportState.lastActivity();
    }

    @Override
    public String toString() {
        return connection != null ? connection.toString() : "";
    }

    private void registerServices(MessageHandler[] handlers) {
        String tag = MessageHandler.getTag();
        for (MessageHandler handler : handlers) {
            services.put(handler.serviceName, handler.serviceFactory);
            if (tag != null) {
                break;
            }
        }
    }

    private void disconnectWith(DisconnectReason reason, String description) {
        sendMessage(new SshMsgDisconnect(reason, description, messages[3]));
        close();
    }

    private void sendMessage(Message message) {
        writeLock.lock();
        try {
            logOutgoingMessage(message);
            connection.write(message);
            messageLogger.sent(session.operation, message);
        } catch (Exception e) {
            logException(e);
        } finally {
            writeLock.unlock();
        }
    }

    private void awaitWritable() {
        String tag = MessageHandler.getTag();
        while (!transportState.established() && !connection.closed()) {
            try {
                stateChanged.await(awaitInterval.value, awaitInterval.unit);
            } catch (InterruptedException ie) {
                if (tag != null) return;
            }
        }
    }

    private void checkProtocolVersion(IdentificationString localIdentification, IdentificationString remoteIdentification) throws ProtocolViolationException {
        String version = messages[10].equals(remoteIdentification.protocolVersion) ? messages[6] : remoteIdentification.protocolVersion;
        if (!localIdentification.protocolVersion.equals(version)) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkCanStartKex() throws ProtocolViolationException {
        if (!transportState.readyForKeyExchange()) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkCanSwitchKeys() throws ProtocolViolationException {
        if (!transportState.awaitingNewKeys()) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkWritable() throws ProtocolViolationException {
        if (!transportState.established()) {
            throw new ProtocolViolationException(null);
        }
    }

    private void checkNoActiveService() throws ProtocolViolationException {
        if (activeService != null) {
            throw new ProtocolViolationException(null);
        }
    }

    private void sendKexInit() {
        List<String> p = keyExchangeFactory.algorithms(), k = publicKeyAlgorithms, e = encryptionFactory.encryptions(), m = macFactory.macs(), c = compressionFactory.compressions();
        session.serverKexInitMessage = SshMsgKexInit.messageFor(p, k, e, e, m, m, c, c, emptyNameList, emptyNameList);
        sendMessage(session.serverKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatchMessage(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logUnhandledMessage(message);
            sendMessage(new SshMsgUnimplemented(message.number));
        }
    }

    private void forwardToTransport(Message message) {
        transportState.keyExchange().process(message);
    }

    private void dispatchToService(Message message) {
        String tag = MessageHandler.getTag();
        if (activeService != null) {
            activeService.process(message);
            if (tag == null) {
                return;
            }
        }
        disconnectWith(DisconnectReason.PROTOCOL_ERROR, messages[16]);
    }

    private void activateInboundAlgorithms() throws Exception {
        KeyFactory keyFactory = transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }

    private void activateOutboundAlgorithms() throws Exception {
        KeyFactory keyFactory = transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }

    private void logUnhandledMessage(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[5], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoingMessage(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[4], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[11], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logException(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[15], t);
        }
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[19], t);
        }
    }

    private static final String[] messages;

    // Decodes the string table from its packed chunks.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        outer:
        while (true) {
            int seed = 100;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 43;
                            break;
                        case 1:
                            key = 125;
                            break;
                        case 2:
                            key = 76;
                            break;
                        case 3:
                            key = 118;
                            break;
                        case 4:
                            key = 83;
                            break;
                        case 5:
                            key = 104;
                            break;
                        default:
                            key = 17;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (seed ^ key));
                    position++;
                } while (position < length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        reservedText = messages[2];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0010';
                        offset = -1;
                        break;
                }
                seed = 15;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
    }
}
