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
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgExtInfo;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection.ConnectionException;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import static com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory.Mode.COMPRESSION;
import static com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory.Mode.DECOMPRESSION;
import static com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory.Mode.DECRYPTION;
import static com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory.Mode.ENCRYPTION;
import static com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason.BY_APPLICATION;
import static com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason.KEY_EXCHANGE_FAILED;
import static com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason.PROTOCOL_ERROR;
import static java.lang.String.format;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.WARNING;

public class TransportConnection implements SyncMessageConnection<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgExtInfo.Handler, SshMsgKexInit.Handler {

    private final SyncMessageConnection<Message> connection;
    private final ClientSession session;
    private final PublicKeyAlgorithm[] hostKeyAlgorithms;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerificationService;
    private final Lock sendLock;
    private final Lock writeLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;

    private boolean clientInitiated;
    private boolean keyExchanging;
    private Long lastKeyExchangeTime;
    private Exception failure;

    public TransportConnection(SyncMessageConnection<Message> connection, ClientSession session, PublicKeyAlgorithm[] hostKeyAlgorithms, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerificationService, Logger logger) {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(hostKeyAlgorithms);
        this.hostKeyAlgorithms = hostKeyAlgorithms;
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyVerificationService);
        this.hostKeyVerificationService = hostKeyVerificationService;
        this.sendLock = new ReentrantLock();
        this.writeLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);
        Parameters.assertNotNull(logger);
        this.logger = logger;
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
        if (closedFlag.getAndSet(true)) {
            return;
        }
        connection.close();
    }

    /**
     * Read message from connection synchronously.
     * <p>Please note that if message is not returned by connection, while waiting this method process messages from server such as {@link SshMsgKexInit}, {@link SshMsgIgnore}, {@link SshMsgExtInfo} etc.</p>
     * @return the next read from connection message that was not handled internally.
     */
    @Override
    public Message read() throws ConnectionException {
        do {
            Message message = readMessage();
            if (message != null) {
                return message;
            }
        } while (true);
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
    public void handle(SshMsgDisconnect message, MessageConnection<Message> connection) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore message, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgDebug message, MessageConnection<Message> connection) {
    }

    @Override
    public void handle(SshMsgExtInfo message, MessageConnection<Message> connection) {
        session.serverExtensions = message.extensions;
    }

    @Override
    public void handle(SshMsgKexInit message, MessageConnection<Message> connection) {
        writeLock.lock();
        try {
            checkNotExchanging();
            session.serverKexInitMessage = message;
            if (!clientInitiated) {
                sendKexInit();
            }
            clientInitiated = false;
            keyExchanging = true;
            session.initAlgorithms();
            logAlgorithms();
            KeyExchangeResult result = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange).exchangeKeys(this, session, hostKeyVerificationService);
            sendMessage(new SshMsgNewKeys());
            session.hostKey = result.hostKey;
            session.initSessionId(result.exchangeHash);
            startWriting(result);
            SshMsgNewKeys newKeys = (SshMsgNewKeys) read();
            startReading(result);
            keyExchanging = false;
            lastKeyExchangeTime = Clock2.currentTime();
        } catch (ProtocolException e) {
            failure = e;
            disconnect(PROTOCOL_ERROR, stringTable[2]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logKeyExchangeFailure(e);
            failure = e;
            disconnect(KEY_EXCHANGE_FAILED, stringTable[9]);
        } catch (Exception e) {
            logKeyExchangeFailure(e);
            failure = e;
            disconnect(BY_APPLICATION, stringTable[1]);
        } finally {
            writeLock.unlock();
        }
    }

    public SyncMessageConnection<Message> base() {
        return connection;
    }

    public void exchangeKeys() throws ConnectionException {
        writeLock.lock();
        try {
            sendKexInit();
            clientInitiated = true;
            while (clientInitiated || keyExchanging) {
                readMessage();
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void debug(boolean alwaysDisplay, String message, String language) throws ConnectionException {
        sendMessage(new SshMsgDebug(alwaysDisplay, message, language));
    }

    public void ignore(byte[] data) throws ConnectionException {
        sendMessage(new SshMsgIgnore(data));
    }

    public void disconnect(DisconnectReason reason, String description) {
        try {
            sendMessage(new SshMsgDisconnect(reason, description, stringTable[0]));
        } catch (ConnectionException e) {
            logCloseFailure(e);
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
        return lastKeyExchangeTime;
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

    private Message readMessage() throws ConnectionException {
        Message message = connection.read();
        logReceived(message);
        if (handlesMessage(message)) {
            dispatch(message);
            if (!closed()) return null;
            if (failure != null) throw ConnectionException.wrap(failure);
            return null;
        }
        return message;
    }

    private void sendKexInit() throws ConnectionException {
        List<String> keyExchangeNames = keyExchangeFactory.keyExchanges();
        keyExchangeNames.add(stringTable[12]);
        List<String> encryptionNames = encryptionFactory.encryptions();
        List<String> macNames = macFactory.macs();
        List<String> compressionNames = compressionFactory.compressions();
        session.clientKexInitMessage = SshMsgKexInit.messageFor(
                keyExchangeNames,
                Arrays.stream(hostKeyAlgorithms).map(algorithm -> algorithm.identifier).collect(Collectors.toList()),
                encryptionNames, encryptionNames, macNames, macNames, compressionNames, compressionNames,
                languages, languages
        );
        sendMessage(session.clientKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) throws ConnectionException {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logDispatchFailure(message);
            throw new ConnectionException(stringTable[4], e);
        }
    }

    private void startReading(KeyExchangeResult result) throws Exception {
        KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
        Encryption decryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, DECRYPTION);
        Mac inputMac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression decompression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, DECOMPRESSION);
        session.readingAlgorithms(decryption, inputMac, decompression);
    }

    private void startWriting(KeyExchangeResult result) throws Exception {
        KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, ENCRYPTION);
        Mac outputMac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, COMPRESSION);
        session.writingAlgorithms(encryption, outputMac, compression);
    }

    private void checkNotExchanging() throws ProtocolException {
        if (keyExchanging) {
            throw new ProtocolException();
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(stringTable[5], localAddress(), remoteAddress(), message));
        }
    }

    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, format(stringTable[7], localAddress(), remoteAddress(), message));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(stringTable[3], localAddress(), remoteAddress(), message));
        }
    }

    private void logCloseFailure(Throwable e) {
        if (logger.isLoggable(WARNING) && !connection.closed()) {
            logger.log(WARNING, stringTable[10], e);
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(FINER)) {
            logger.log(FINER, format(stringTable[8], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logKeyExchangeFailure(Throwable e) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, stringTable[6], e);
        }
    }

    @ApplicationMarker
    private static class ProtocolException extends Exception {
    }

    private static final String defaultLanguage;
    private static final List<String> languages;

    private static int[] flags;
    private static final String[] stringTable;

    static {
        String[] strings = new String[13];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunk = 2;
        int pos = -1;
        setFlags(null);
        int[] mask = { 89, 31, 20, 34, 78, 121, 105 };
        int key = 102;
        boolean lastBlock = false;
        // each entry is preceded by its length; two encoded blocks with different keys
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int k = 0;
            do {
                chars[k] ^= key ^ mask[k % 7];
                k++;
            } while (k < chars.length);
            strings[index++] = new String(chars).intern();
            pos += chunk;
            if (pos < encodedLength) {
                chunk = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunk = 2;
            pos = -1;
            key = 61;
            lastBlock = true;
        }
        stringTable = strings;
        defaultLanguage = stringTable[11];
        languages = Collections.emptyList();
    }

    public static void setFlags(int[] f) {
        flags = f;
    }

    public static int[] getFlags() {
        return flags;
    }
}
