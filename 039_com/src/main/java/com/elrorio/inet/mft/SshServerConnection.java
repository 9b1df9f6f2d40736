package com.elrorio.inet.mft;

import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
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

public class SshServerConnection implements
        TransportServer,
        MessageConnection<Message>,
        UnknownMessage.Handler,
        SshMsgDisconnect.Handler,
        SshMsgIgnore.Handler,
        SshMsgUnimplemented.Handler,
        SshMsgDebug.Handler,
        SshMsgServiceRequest.Handler,
        SshMsgKexInit.Handler,
        SshMsgNewKeys.Handler,
        KeyExchangeListener {

    private static final String DEFAULT_SERVICE_NAME;
    private static final List<String> noLanguages;
    private static final String[] STRINGS;

    static {
        STRINGS = decodeStrings();
        DEFAULT_SERVICE_NAME = STRINGS[17];
        noLanguages = Collections.emptyList();
    }

    private static final Time pollInterval;

    static {
        pollInterval = Time.millis(100L);
    }

    private final ClientSession2 operation;
    private final FileSystemOperations messageLog;
    private final KeyExchangeProvider keyExchangeProvider;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final KeyPair hostKeyPair;
    private final List<String> hostKeyAlgorithms;
    private final Map<String, ConfigProvider> services;
    private final Lock writeLock;
    private final Lock stateLock;
    private final Condition stateChanged;
    private final Logger logger;

    private TransportServer.Listener listener;
    private MessageCodecConnection<Message> connection;
    private SessionDetails session;
    private KeyExchangeState keyExchangeState;
    private ActiveService activeService;
    private volatile boolean closing;

    public SshServerConnection(ClientSession2 operation,
                               FileSystemOperations messageLog,
                               KeyExchangeProvider keyExchangeProvider,
                               EncryptionFactory encryptionFactory,
                               MacFactory macFactory,
                               CompressionFactory compressionFactory,
                               KeyPair hostKeyPair,
                               ServiceRegistration... serviceRegistrations) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(messageLog);
        this.messageLog = messageLog;
        Parameters.assertNotNull(keyExchangeProvider);
        this.keyExchangeProvider = keyExchangeProvider;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters[] marker = ServiceRegistration.getMarker();
        Parameters.assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;
        this.hostKeyAlgorithms = CollectionUtil.listOf(new String[]{KeyType.nameOf(this.hostKeyPair.getPublic().getAlgorithm())});
        this.services = new HashMap<String, ConfigProvider>();
        registerServices(serviceRegistrations);
        this.writeLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.stateChanged = this.stateLock.newCondition();
        this.logger = Logger.getLogger(STRINGS[8]);
        if (marker == null)
            Parameters.setMarker(new int[3]);
    }

    private void registerServices(ServiceRegistration[] serviceRegistrations) {
        Parameters[] marker = ServiceRegistration.getMarker();
        for (ServiceRegistration sr : serviceRegistrations) {
            services.put(sr.serviceName, sr.provider);
            if (marker == null)
                break;
        }
    }

    @Override
    public void start(final TransportServer.Listener listener, MessageCodecConnection<Message> connection, IdentificationString clientIdentification, IdentificationString serverIdentification) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        this.session = new SessionDetails(TransportMessages.init(new MessageCodec()), clientIdentification, serverIdentification);
        this.session.clientSession = this.operation;
        this.connection.messageCodec(this.session.packetCodec);

        try {
            verifyProtocolVersion(serverIdentification, clientIdentification);
            keyExchangeState = new KeyExchangeState();
            maybeSendKexInit();
        } catch (ProtocolException proEx) {
            disconnect(DisconnectReason.PROTOCOL_VERSION_NOT_SUPPORTED, STRINGS[10] + session.clientIdentificationString.protocolVersion);
        } catch (Exception ex) {
            logError(ex);
            disconnect(DisconnectReason.BY_APPLICATION, STRINGS[12]);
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
    public void write(Message out)
            throws Connection.ConnectionException {
        stateLock.lock();
        try {
            awaitIdle();
            sendMessage(out);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void close() {
        if (closing) return;
        closing = true;
        if (activeService != null)
            activeService.stop();
        listener.onClosed(this, connection);
    }

    //**************************************************************************
    // Message Handling
    //**************************************************************************

    public void maybeSendKexInit() {
        stateLock.lock();
        try {
            if (keyExchangeState.readyForKexInit())
                sendServerKexInit();
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onMessage(Message message) {
        Parameters[] marker = ServiceRegistration.getMarker();
        messageLog.addListener(session.clientSession, message);
        if (handlesMessage(message)) {
            dispatchMessage(message);
            if (marker != null)
                return;
        }

        if (keyExchangeState.exchangingKeys()) {
            dispatchToKeyExchange(message);
            if (marker != null)
                return;
        }

        dispatchToService(message);
    }

    @Override
    public void handle(UnknownMessage message, MessageConnection<Message> connection) {
        sendMessage(new SshMsgUnimplemented(message.number));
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
        disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[7]);
    }

    @Override
    public void handle(SshMsgDebug debug, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgServiceRequest serviceRequest, MessageConnection<Message> connection) {
        Parameters[] marker = ServiceRegistration.getMarker();
        try {
            ensureIdle();
            ensureNoActiveService();

            ConfigProvider configProvider = services.get(serviceRequest.serviceName);
            if (configProvider != null) {
                activeService = configProvider.getConfig();
                sendMessage(new SshMsgServiceAccept(serviceRequest.serviceName));
                activeService.start(this, session);
                if (marker != null)
                    return;
            }
            disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, STRINGS[6] + serviceRequest.serviceName);
        } catch (ProtocolException ex) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[5]);
        }
    }

    @Override
    public void handle(SshMsgKexInit kexInit, MessageConnection<Message> connection) {
        stateLock.lock();
        try {
            ensureKexAllowed();
            session.clientKexInitMessage = kexInit;
            if (session.serverKexInitMessage == null)
                sendServerKexInit();
            session.initAlgorithms();
            logAlgorithms();
            KeyExchange keyExchange = keyExchangeProvider.keyExchangeFor(session.algorithms.keyExchange);
            keyExchange.start(this, this.connection, session, hostKeyPair);
            keyExchangeState.keyExchangeStarted(keyExchange);
        } catch (ProtocolException protEx) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[20]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException cnfEx) {
            logError(cnfEx);
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, STRINGS[0]);
        } catch (Exception ex) {
            logError(ex);
            disconnect(DisconnectReason.BY_APPLICATION, STRINGS[12]);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgNewKeys newKeys, MessageConnection<Message> connection) {
        ServiceRegistration.getMarker();
        stateLock.lock();
        try {
            ensureNewKeysAllowed();
            initReadingAlgorithms();
            keyExchangeState.newKeysReceived();
            session.clientSession.keysExchanged = true;
            session.clientSession.secured = true;
            stateChanged.signalAll();
        } catch (ProtocolException protEx) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[19]);
        } catch (Exception ex) {
            logError(ex);
            disconnect(DisconnectReason.BY_APPLICATION, STRINGS[12]);
        } finally {
            session.clientKexInitMessage = null;
            session.serverKexInitMessage = null;
            stateLock.unlock();
        }
        if (Parameters.getMarker() != null)
            ServiceRegistration.setMarker(new Parameters[2]);
    }

    @Override
    public void onKeyExchangeResult(KeyExchangeResult result) {
        try {
            sendMessage(new SshMsgNewKeys());
            session.initSessionId(result.exchangeHash);
            keyExchangeState.keyExchangeCompleted(result);
            initWritingAlgorithms();
        } catch (Exception ex) {
            logError(ex);
            disconnect(DisconnectReason.BY_APPLICATION, STRINGS[11]);
        }
    }

    @Override
    public void onKeyExchangeFailure(Throwable problem) {
        disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, STRINGS[18]);
    }

    //**************************************************************************
    // Statistics, etc
    //**************************************************************************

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

    public Long lastActivityTime() {
        return keyExchangeState.lastActivityTime();
    }

    @Override
    public String toString() {
        return connection != null ? connection.toString() : "";
    }

    //**************************************************************************
    // Helpers
    //**************************************************************************

    private void disconnect(DisconnectReason reason, String message) {
        sendMessage(new SshMsgDisconnect(reason, message, STRINGS[15]));
        close();
    }

    private void sendMessage(Message message) {
        writeLock.lock();
        try {
            logOutgoing(message);
            connection.write(message);
            this.messageLog.removeListener(session.clientSession, message);
        } catch (Exception e) {
            logWarning(e);
        } finally {
            writeLock.unlock();
        }
    }

    private void awaitIdle() {
        Parameters[] marker = ServiceRegistration.getMarker();
        while (!keyExchangeState.idle() && !connection.closed())
            try {
                stateChanged.await(pollInterval.value, pollInterval.unit);
            } catch (InterruptedException ex) {
                if (marker == null)
                    return;
            }
    }

    private void verifyProtocolVersion(IdentificationString server, IdentificationString client) throws ProtocolException {
        String clientVersion = STRINGS[14].equals(client.protocolVersion) ? STRINGS[2] : client.protocolVersion;
        if (!server.protocolVersion.equals(clientVersion)) {
            throw new ProtocolException(null);
        }
    }

    private void ensureKexAllowed()
            throws ProtocolException {
        if (!keyExchangeState.readyForKexInit()) {
            throw new ProtocolException(null);
        }
    }

    private void ensureNewKeysAllowed()
            throws ProtocolException {
        if (!keyExchangeState.awaitingNewKeys()) {
            throw new ProtocolException(null);
        }
    }

    private void ensureIdle()
            throws ProtocolException {
        if (!keyExchangeState.idle()) {
            throw new ProtocolException(null);
        }
    }

    private void ensureNoActiveService()
            throws ProtocolException {
        if (activeService != null) {
            throw new ProtocolException(null);
        }
    }

    private void sendServerKexInit() {
        List<String> keyExchanges = keyExchangeProvider.keyExchanges();
        List<String> hostKeys = hostKeyAlgorithms;
        List<String> ciphers = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compressions = compressionFactory.compressions();
        session.serverKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeys, ciphers, ciphers, macs, macs, compressions, compressions, noLanguages, noLanguages);
        sendMessage(session.serverKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatchMessage(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception ex) {
            logUnimplemented(message);
            sendMessage(new SshMsgUnimplemented(message.number));
        }
    }

    private void dispatchToKeyExchange(Message message) {
        keyExchangeState.keyExchange().process(message);
    }

    private void dispatchToService(Message message) {
        Parameters[] marker = ServiceRegistration.getMarker();
        if (activeService != null) {
            activeService.handle(message);
            if (marker != null)
                return;
        }
        disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[9]);
    }

    private void initReadingAlgorithms() throws Exception {
        KeyFactory factory = keyExchangeState.result().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, factory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, factory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }

    private void initWritingAlgorithms() throws Exception {
        KeyFactory factory = keyExchangeState.result().asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, factory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, factory);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }


    //**************************************************************************
    // Log Helpers
    //**************************************************************************

    private void logUnimplemented(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[13], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[3], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(STRINGS[4], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logWarning(Throwable problem) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], problem);
        }
    }

    private void logError(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, STRINGS[16], ex);
    }


    // Decodes the class's string table from two encoded parts, each made of length-prefixed chunks.
    private static String[] decodeStrings() {
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001b';
        int offset = -1;
        int key = 11;
        boolean secondPart = false;

        while (true) {
            char[] chars = encoded.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart)
                return decoded;

            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '#';
            offset = -1;
            key = 108;
            secondPart = true;
        }
    }

}
