package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.SessionDetails;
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
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.util.CollectionUtil;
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

public class SshServerTransport implements TransportServer, MessageConnection<Message>, UnknownMessage.Handler, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgUnimplemented.Handler, SshMsgDebug.Handler, SshMsgServiceRequest.Handler, SshMsgKexInit.Handler, SshMsgNewKeys.Handler, KeyExchangeListener {
    private static final String defaultService;
    private static final List<String> emptyNameList;
    private static final Time pollInterval;
    private final OperationContext2 operationContext;
    private final OperationService messageTracer;
    private final KeyExchangeProvider keyExchangeProviders;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> keyTypes;
    private final Map<String, ServiceFactory> services;
    private final Lock readLock;
    private final Lock writeLock;
    private final Condition writeReady;
    private final Logger logger;
    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private SessionDetails session;
    private TransportState transportState;
    private ConnectionService activeService;
    private volatile boolean closing;
    private static final String[] stringTable;

    public SshServerTransport(OperationContext2 operationContext, OperationService messageTracer,
                              KeyExchangeProvider keyExchangeProviders, EncryptionFactory encryptionFactory,
                              MacFactory macFactory, CompressionFactory compressionFactory,
                              KeyPair hostKeyPair, ServiceEntry... services) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(messageTracer);
        this.messageTracer = messageTracer;
        Parameters.assertNotNull(keyExchangeProviders);
        this.keyExchangeProviders = keyExchangeProviders;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;
        this.keyTypes = CollectionUtil.linkedListOf(new String[]{KeyType.nameOf(this.hostKeyPair.getPublic().getAlgorithm())});
        this.services = new HashMap<String, ServiceFactory>();
        this.registerServices(services);
        this.readLock = new ReentrantLock();
        this.writeLock = new ReentrantLock();
        this.writeReady = this.writeLock.newCondition();
        this.logger = Logger.getLogger(stringTable[17]);
    }

    @Override
    public void start(Listener listener, MessageCodecConnection<Message> connection,
                      IdentificationString localIdentification, IdentificationString remoteIdentification) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.session = new SessionDetails(TransportMessages.init(new MessageCodec()), localIdentification, remoteIdentification);
        this.session.operationContext = operationContext;
        this.connection.messageCodec(this.session.packetCodec);
        try {
            this.checkProtocolVersion(remoteIdentification, localIdentification);
            this.transportState = new TransportState();
            this.maybeSendKexInit();
        } catch (ProtocolException ex) {
            this.disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, stringTable[0] + this.session.clientIdentificationString.protocolVersion);
        } catch (Exception ex) {
            this.logException(ex);
            this.disconnect(DisconnectReason.BY_APPLICATION, stringTable[16]);
        }
    }

    @Override
    public long creationTime() {
        return this.connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return this.connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return this.connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return this.connection.attributes();
    }

    @Override
    public boolean closed() {
        return this.connection.closed();
    }

    @Override
    public void write(Message message) throws Connection.ConnectionException {
        this.writeLock.lock();
        try {
            this.awaitWritable();
            this.sendMessage(message);
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void close() {
        if (this.closing) {
            return;
        }
        this.closing = true;
        if (this.activeService != null) {
            this.activeService.close();
        }
        this.listener.onClosed(this, this.connection);
    }

    public void maybeSendKexInit() {
        this.writeLock.lock();
        try {
            if (this.transportState.keyExchangeAllowed()) {
                this.sendServerKexInit();
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {
        this.messageTracer.messageReceived(this.session.operationContext, message);
        if (this.isHandledLocally(message)) {
            this.dispatchMessage(message);
            return;
        }
        if (this.transportState.keyExchangeInProgress()) {
            this.delegateToKex(message);
            return;
        }
        this.delegateToService(message);
    }

    @Override
    public void handle(UnknownMessage message, MessageConnection<Message> connection) {
        this.sendMessage(new SshMsgUnimplemented(message.number));
    }

    @Override
    public void handle(SshMsgDisconnect message, MessageConnection<Message> connection) {
        this.close();
    }

    @Override
    public void handle(SshMsgIgnore message, MessageConnection<Message> connection) {

    }

    @Override
    public void handle(SshMsgUnimplemented message, MessageConnection<Message> connection) {
        disconnect(DisconnectReason.PROTOCOL_ERROR, stringTable[18]);
    }

    @Override
    public void handle(SshMsgDebug message, MessageConnection<Message> connection) {

    }

    @Override
    public void handle(SshMsgServiceRequest message, MessageConnection<Message> connection) {
        try {
            this.checkIdle();
            this.checkNoService();
            ServiceFactory factory = this.services.get(message.serviceName);
            if (factory != null) {
                this.activeService = factory.create();
                this.sendMessage(new SshMsgServiceAccept(message.serviceName));
                this.activeService.start(this, this.session);
            } else {
                this.disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, stringTable[6] + message.serviceName);
            }
        } catch (ProtocolException ex) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, stringTable[4]);
        }
    }

    @Override
    public void handle(SshMsgKexInit message, MessageConnection<Message> connection) {
        this.writeLock.lock();
        try {
            this.checkKexReady();
            this.session.clientKexInitMessage = message;
            if (this.session.serverKexInitMessage == null) {
                this.sendServerKexInit();
            }
            this.session.initAlgorithms();
            this.logNegotiatedAlgorithms();
            KeyExchange exchange = this.keyExchangeProviders.keyExchangeFor(this.session.algorithms.keyExchange);
            exchange.start(this, this.connection, this.session, this.hostKeyPair);
            this.transportState.keyExchangeStarted(exchange);
        } catch (ProtocolException ex) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, stringTable[1]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException ex) {
            this.logException(ex);
            this.disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, stringTable[9]);
        } catch (Exception ex) {
            this.logException(ex);
            this.disconnect(DisconnectReason.BY_APPLICATION, stringTable[16]);
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys message, MessageConnection<Message> connection) {
        this.writeLock.lock();
        try {
            this.checkNewKeysAllowed();
            this.enableIncomingEncryption();
            this.transportState.newKeysReceived();
            this.session.operationContext.keysExchanged = true;
            this.session.operationContext.encrypted = true;
            this.writeReady.signalAll();
        } catch (ProtocolException ex) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, stringTable[13]);
        } catch (Exception ex) {
            this.logException(ex);
            this.disconnect(DisconnectReason.BY_APPLICATION, stringTable[15]);
        } finally {
            this.session.clientKexInitMessage = null;
            this.session.serverKexInitMessage = null;
            this.writeLock.unlock();
        }
    }

    @Override
    public void onResult(KeyExchangeResult result) {
        try {
            this.sendMessage(new SshMsgNewKeys());
            session.initSessionId(result.exchangeHash);
            transportState.keyExchangeCompleted(result);
            enableOutgoingEncryption();
        } catch (Exception ex) {
            logException(ex);
            disconnect(DisconnectReason.BY_APPLICATION, stringTable[16]);
        }
    }

    @Override
    public void onError(Throwable cause) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, stringTable[19]);
    }

    public long readByteCount() {
        return this.session.packetCodec.readBytes();
    }

    public long writtenByteCount() {
        return this.session.packetCodec.writtenBytes();
    }

    public long readMessageCount() {
        return this.session.packetCodec.readMessages();
    }

    public long writtenMessageCount() {
        return this.session.packetCodec.writtenMessages();
    }

    public Long kexTimeout() {
        return this.transportState.kexTimeout();
    }

    @Override
    public String toString() {
        return this.connection != null ? this.connection.toString() : "";
    }

    private void registerServices(ServiceEntry[] serviceEntries) {
        for (ServiceEntry entry : serviceEntries) {
            this.services.put(entry.name, entry.factory);
        }
    }

    private void disconnect(DisconnectReason reason, String description) {
        this.sendMessage(new SshMsgDisconnect(reason, description, stringTable[12]));
        this.close();
    }

    private void sendMessage(Message message) {
        this.readLock.lock();
        try {
            this.logOutgoing(message);
            this.connection.write(message);
            messageTracer.messageSent(session.operationContext, message);
        } catch (Exception ex) {
            this.logError(ex);
        } finally {
            this.readLock.unlock();
        }
    }

    // Blocks until the key exchange has completed or the connection is closed.
    private void awaitWritable() {
        while (!this.transportState.ready() && !this.connection.closed()) {
            try {
                this.writeReady.await(pollInterval.value, pollInterval.unit);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    private void checkProtocolVersion(IdentificationString remote, IdentificationString local) throws ProtocolException {
        String expectedProtocolVersion;
        if (stringTable[14].equals(local.protocolVersion)) {
            expectedProtocolVersion = stringTable[5];
        } else {
            expectedProtocolVersion = local.protocolVersion;
        }
        if (!remote.protocolVersion.equals(expectedProtocolVersion)) {
            throw new ProtocolException(null);
        }
    }

    private void checkKexReady() throws ProtocolException {
        if (!this.transportState.keyExchangeAllowed()) {
            throw new ProtocolException(null);
        }
    }

    private void checkNewKeysAllowed() throws ProtocolException {
        if (!this.transportState.newKeysExpected()) {
            throw new ProtocolException(null);
        }
    }

    private void checkIdle() throws ProtocolException {
        if (!this.transportState.ready()) {
            throw new ProtocolException(null);
        }
    }

    private void checkNoService() throws ProtocolException {
        if (this.activeService != null) {
            throw new ProtocolException(null);
        }
    }

    private void sendServerKexInit() {
        List<String> keyExchanges = this.keyExchangeProviders.keyExchanges();
        List<String> hostKeys = this.keyTypes;
        List<String> ciphers = this.encryptionFactory.encryptions();
        List<String> macs = this.macFactory.macs();
        List<String> compressions = this.compressionFactory.compressions();
        session.serverKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeys, ciphers, ciphers, macs, macs, compressions, compressions, emptyNameList, emptyNameList);
        this.sendMessage(this.session.serverKexInitMessage);
    }

    private boolean isHandledLocally(Message message) {
        return message.handlerClass().isAssignableFrom(this.getClass());
    }

    private void dispatchMessage(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception ex) {
            this.logUnhandled(message);
            this.sendMessage(new SshMsgUnimplemented(message.number));
        }
    }

    private void delegateToKex(Message message) {
        this.transportState.keyExchange().handleMessage(message);
    }

    private void delegateToService(Message message) {
        if (this.activeService != null) {
            this.activeService.handle(message);
        } else {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, stringTable[7]);
        }
    }

    private void enableIncomingEncryption() throws Exception {
        KeyFactory keyFactory = this.transportState.keyExchangeResult().asKeyFactory(this.session.sessionId);
        Encryption cipher = this.encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = this.macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression inflater = this.compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
        this.session.readingAlgorithms(cipher, mac, inflater);
    }

    private void enableOutgoingEncryption() throws Exception {
        KeyFactory keyFactory = this.transportState.keyExchangeResult().asKeyFactory(session.sessionId);
        Encryption cipher = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = this.macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression deflater = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(cipher, mac, deflater);
    }

    private void logUnhandled(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(stringTable[11], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(stringTable[8], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logNegotiatedAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(stringTable[20], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[10], e);
        }
    }

    private void logException(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, stringTable[2], e);
        }
    }

    // Decodes the packed string constants into strings, starting at stringIndex; returns the next free index.
    private static int decode(String[] strings, int stringIndex, String encodedStrings, char firstSegmentLength, int decodeKey) {
        int encodedSegmentLength = firstSegmentLength;
        int position = -1;
        while (true) {
            position++;
            char[] encodedSegment = encodedStrings.substring(position, position + encodedSegmentLength).toCharArray();
            int decodeIndex = 0;
            do {
                int decodeMode = decodeIndex % 7;
                char decodeMask;
                switch (decodeMode) {
                    case 0: {
                        decodeMask = 'c';
                        break;
                    }

                    case 1: {
                        decodeMask = '=';
                        break;
                    }

                    case 2: {
                        decodeMask = '\\';
                        break;
                    }

                    case 3: {
                        decodeMask = 'x';
                        break;
                    }

                    case 4: {
                        decodeMask = '\u0011';
                        break;
                    }

                    case 5: {
                        decodeMask = '\t';
                        break;
                    }

                    default: {
                        decodeMask = 'v';
                    }
                }

                encodedSegment[decodeIndex] = (char) (encodedSegment[decodeIndex] ^ (decodeKey ^ decodeMask));
                ++decodeIndex;
            } while (decodeIndex < encodedSegment.length);

            strings[stringIndex++] = new String(encodedSegment).intern();
            if ((position += encodedSegmentLength) >= encodedStrings.length()) {
                return stringIndex;
            }
            encodedSegmentLength = encodedStrings.charAt(position);
        }
    }

    static {
        String[] strings = new String[21];
        int stringCount = decode(strings, 0, "", '\u001e', 61);
        decode(strings, stringCount, "", '\u0016', 20);
        stringTable = strings;
        defaultService = stringTable[3];
        emptyNameList = Collections.emptyList();
        pollInterval = Time.millis(100L);
    }

}
