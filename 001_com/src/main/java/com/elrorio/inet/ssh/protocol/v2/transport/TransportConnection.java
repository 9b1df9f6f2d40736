package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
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
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Clock;
import com.elrorio.util.Guard;
import com.elrorio.util.k.TransportAddress;
import com.elrorio.util.net.connection.Channel;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection implements Connection<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgKexInit.Handler {

    private static final String transportLabel;
    private static final List<String> noLanguages;
    private static final List<String> hostKeyAlgorithms;
    private static final String[] messageTable;

    private final Connection<Message> connection;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerifier;
    private final Lock sendLock;
    private final Lock writeLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;

    private boolean rekeying;
    private boolean keyExchangeActive;
    private Long lastKeyExchange;

    private Exception failure;

    public TransportConnection(Connection<Message> connection, ClientSession session, ClientKeyExchangeFactory keyExchangeFactory,
                               EncryptionFactory encryptionFactory, MacFactory macFactory,
                               CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, Logger logger) {
        Guard.notNull(connection);
        this.connection = connection;
        Guard.notNull(session);
        String instabilityHelper = getSharedState();
        this.session = session;
        Guard.notNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Guard.notNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Guard.notNull(macFactory);
        this.macFactory = macFactory;
        Guard.notNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Guard.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        this.sendLock = new ReentrantLock();
        this.writeLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);
        Guard.notNull(logger);
        this.logger = logger;
        if (instabilityHelper == null) {
            Guard.setCounter(Guard.getCounter() + 1);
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
        return closedFlag.get();
    }

    @Override
    public void close() {
        String instabilityHelper = getSharedState();
        Connection<Message> target = this;
        if (instabilityHelper != null) {
            if (closedFlag.getAndSet(true)) return;
            target = connection;
        }
        target.close();
    }

    @Override
    public Message read() throws ConnectionException {
        String instabilityHelper = getSharedState();
        while (true) {
            Message message = readMessage();
            while (message != null) {
                if (instabilityHelper != null) return message;
            }
        }
    }

    @Override
    public void write(Message message) throws ConnectionException {
        writeLock.lock();
        try {
            sendMessage(message);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgDisconnect message, Channel<Message> context) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore message, Channel<Message> context) {
    }

    @Override
    public void handle(SshMsgDebug message, Channel<Message> context) {
    }

    @Override
    public void handle(SshMsgKexInit serverKexInitMessage, Channel<Message> context) {
        String instabilityHelper = getSharedState();
        writeLock.lock();
        try {
            checkNoKeyExchange();
            session.serverKexInitMessage = serverKexInitMessage;
            if (instabilityHelper != null) {
                if (!rekeying) sendKexInit();
                rekeying = false;
                keyExchangeActive = true;
                session.initAlgorithms();
                logAlgorithms();
            }
            KeyExchangeResult keyExResult = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange)
                    .exchangeKeys(this, session, hostKeyVerifier);
            sendMessage(new SshMsgNewKeys());
            session.hostKey = keyExResult.hostKey;
            session.initSessionId(keyExResult.exchangeHash);
            installOutgoingAlgorithms(keyExResult);
            SshMsgNewKeys newKeysMsg = (SshMsgNewKeys) read();
            installIncomingAlgorithms(keyExResult);
            keyExchangeActive = false;
            lastKeyExchange = Clock.currentTime();
        } catch (TransportConnection$ProtocolException e) {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, messageTable[4]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logError(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messageTable[10]);
        } catch (Exception e) {
            logError(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, messageTable[5]);
        } finally {
            writeLock.unlock();
        }
    }

    public Connection<Message> base() {
        return connection;
    }

    public void exchangeKeys() throws ConnectionException {
        String instabilityHelper = getSharedState();
        writeLock.lock();
        try {
            sendKexInit();
            rekeying = true;
            if (instabilityHelper != null) {
                while (rekeying || keyExchangeActive) readMessage();
            } else {
                readMessage();
            }
        } finally {
            writeLock.unlock();
        }
        if (Guard.getMode() != 0) setSharedState("");
    }

    public void debug(boolean alwaysDisplay, String message, String language) throws ConnectionException {
        sendMessage(new SshMsgDebug(alwaysDisplay, message, language));
    }

    public void ignore(byte[] data) throws ConnectionException {
        sendMessage(new SshMsgIgnore(data));
    }

    public void disconnect(DisconnectReason reason, String message) {
        try {
            sendMessage(new SshMsgDisconnect(reason, message, messageTable[3]));
        } catch (ConnectionException e) {
            logUnlessClosed(e);
        } finally {
            close();
        }
    }

    public ClientSession session() {
        return session;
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

    public Long lastKeyExchangeDate() {
        return lastKeyExchange;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private void sendMessage(Message message) throws ConnectionException {
        sendLock.lock();
        try {
            logSent(message);
            connection.write(message);
        } finally {
            sendLock.unlock();
        }
    }

    // Returns the next message not handled by this transport, or null when it was handled here.
    private Message readMessage() throws ConnectionException {
        Message message = connection.read();
        String instabilityHelper = getSharedState();
        logReceived(message);
        boolean handled = handlesMessage(message);
        if (instabilityHelper == null) {
            if (!handled) return null;
            throw ConnectionException.wrap(failure);
        }
        if (handled) {
            dispatch(message);
            if (!closed()) return null;
            if (failure != null) throw ConnectionException.wrap(failure);
            return null;
        } else {
            return message;
        }
    }

    private void sendKexInit() throws ConnectionException {
        List<String> keyExchanges = keyExchangeFactory.keyExchanges();
        List<String> encryptions = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compressions = compressionFactory.compressions();
        session.clientKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeyAlgorithms, encryptions, encryptions, macs, macs, compressions, compressions, noLanguages, noLanguages);
        sendMessage(session.clientKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) throws ConnectionException {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logSendFailure(message);
            throw new ConnectionException(messageTable[7], e);
        }
    }

    private void installIncomingAlgorithms(KeyExchangeResult keyExResult) throws Exception {
        KeyFactory factory = keyExResult.asKeyFactory(session.sessionId);
        Encryption incomingEncryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, factory, EncryptionFactory.Mode.DECRYPTION);
        Mac incomingMac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, factory);
        Compression incomingCompression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(incomingEncryption, incomingMac, incomingCompression);
    }

    private void installOutgoingAlgorithms(KeyExchangeResult keyExResult) throws Exception {
        KeyFactory factory = keyExResult.asKeyFactory(session.sessionId);
        Encryption outgoingEncryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, factory, EncryptionFactory.Mode.ENCRYPTION);
        Mac outgoingMac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, factory);
        Compression outgoingCompression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(outgoingEncryption, outgoingMac, outgoingCompression);
    }

    private void checkNoKeyExchange() throws TransportConnection$ProtocolException {
        if (keyExchangeActive) throw new TransportConnection$ProtocolException(null);
    }

    private void logReceived(Message message) {
        if (getSharedState() == null || logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[6], localAddress(), remoteAddress(), message));
        }
    }

    private void logSendFailure(Message message) {
        if (getSharedState() == null || logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messageTable[2], localAddress(), remoteAddress(), message));
        }
    }

    private void logSent(Message message) {
        if (getSharedState() == null || logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[0], localAddress(), remoteAddress(), message));
        }
    }

    private void logUnlessClosed(Throwable e) {
        String instabilityHelper = getSharedState();
        boolean loggable = logger.isLoggable(Level.WARNING);
        if (instabilityHelper != null) {
            if (!loggable) return;
            if (connection.closed()) return;
        } else if (loggable) {
            return;
        }
        logger.log(Level.WARNING, messageTable[11], e);
    }

    private void logAlgorithms() {
        if (getSharedState() == null || logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messageTable[1], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logError(Throwable e) {
        if (getSharedState() == null || logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messageTable[9], e);
        }
    }

    // Decodes the message table from two packed, XOR-masked runs with different seeds.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setSharedState("");
        char chunkLength = '\'';
        int position = -1;
        int seed = 19;
        int stage = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 72;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (stage == 0) break;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            seed = 14;
            stage = 0;
        }
        messageTable = decoded;
        transportLabel = messageTable[8];
        noLanguages = Collections.emptyList();
        hostKeyAlgorithms = Arrays.asList(new String[]{KeyType.RSA.name, KeyType.DSA.name});
    }

    private static String sharedState;

    public static void setSharedState(String string) {
        sharedState = string;
    }

    public static String getSharedState() {
        return sharedState;
    }

}
