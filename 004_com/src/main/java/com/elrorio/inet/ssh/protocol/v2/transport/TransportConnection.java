package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.Clock;
import com.elrorio.MessageReader;
import com.elrorio.Preconditions;
import com.elrorio.TransportAddress;
import com.elrorio.WrappedIOException2;
import com.elrorio.Writer2;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection implements MessageReader<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgKexInit.Handler {

    private static final String disconnectLanguage;
    private static final List<String> noLanguages;
    private static final List<String> hostKeyAlgorithms;
    private final MessageReader<Message> connection;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerifier;
    private final Lock sendLock;
    private final Lock stateLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    private boolean keyExchangeRequested;
    private boolean keyExchanging;
    private Long lastKeyExchangeTime;
    private Exception failure;
    public static int exchangeCount;
    private static final String[] messages;
    static {
        String[] texts = new String[10];
        disconnectLanguage = decodeString(toCharKey(""));
        texts[0] = decodeString(toCharKey(""));
        texts[1] = decodeString(toCharKey(""));
        texts[2] = decodeString(toCharKey(""));
        texts[3] = decodeString(toCharKey(""));
        texts[4] = decodeString(toCharKey(""));
        texts[5] = decodeString(toCharKey(""));
        texts[6] = decodeString(toCharKey(""));
        texts[7] = decodeString(toCharKey(""));
        texts[8] = decodeString(toCharKey(""));
        texts[9] = decodeString(toCharKey(""));
        messages = texts;
        noLanguages = Collections.emptyList();
        hostKeyAlgorithms = Arrays.asList(KeyType.RSA.name, KeyType.DSA.name);
    }

    private static class ProtocolException extends Exception {}

    private static char[] toCharKey(String key)
    {
        final char[] charKey = key.toCharArray();
        if (charKey.length < 2) charKey[0] = (char) (charKey[0] ^ 0x8);

        return charKey;
    }

    public TransportConnection(MessageReader<Message> connection, ClientSession session, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, Logger logger) {
        super();
        int count = exchangeCount;
        Preconditions.checkNotNull(connection);
        this.connection = connection;

        Preconditions.checkNotNull(session);
        this.session = session;

        Preconditions.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;

        Preconditions.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;

        Preconditions.checkNotNull(macFactory);
        this.macFactory = macFactory;

        Preconditions.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;

        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;

        this.sendLock = new ReentrantLock();
        this.stateLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);

        Preconditions.checkNotNull(logger);
        this.logger = logger;
        if (count != 0) {
            com.elrorio.inet.sftp.protocol.messages.Message.toggleFlag = !com.elrorio.inet.sftp.protocol.messages.Message.toggleFlag;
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
        return this.closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) {
            return;
        }

        connection.close();
    }

    @Override
    public Message read() throws WrappedIOException2 {
        Message message;
        do {
            message = readNext();
        } while (message == null);
        return message;
    }

    @Override
    public void write(Message message) throws WrappedIOException2 {
        stateLock.lock();
        try {
            sendMessage(message);
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgDisconnect message, Writer2<Message> writer) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore message, Writer2<Message> writer) {

    }

    @Override
    public void handle(SshMsgDebug message, Writer2<Message> writer) {

    }

    /**
     * Processes kex init message.
     *
     * @param message to handle
     * @param writer connection writer
     */
    @Override
    public void handle(SshMsgKexInit message, Writer2<Message> writer) {
        stateLock.lock();
        try {
            checkNotExchanging();

            session.serverKexInitMessage = message;

            if (!keyExchangeRequested) {
                sendKexInit();
            }

            keyExchangeRequested = false;
            keyExchanging = true;
            session.initAlgorithms();

            logAlgorithms();

            KeyExchangeResult keyExchangeResult = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange).exchangeKeys(this, session, hostKeyVerifier);

            sendMessage(new SshMsgNewKeys());
            session.hostKey = keyExchangeResult.hostKey;

            session.initSessionId(keyExchangeResult.exchangeHash);

            initWriteAlgorithms(keyExchangeResult);

            SshMsgNewKeys newKeys = (SshMsgNewKeys) read();

            initReadAlgorithms(keyExchangeResult);
            keyExchanging = false;
            lastKeyExchangeTime = Clock.now();
        } catch (ProtocolException e) {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[2]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logKeyExchangeError(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[0]);
        } catch (Exception e) {
            logKeyExchangeError(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, messages[1]);
        } finally {
            stateLock.unlock();
        }
    }

    public MessageReader<Message> base() {
        return connection;
    }

    public void exchangeKeys() throws WrappedIOException2 {
        int count = exchangeCount;
        stateLock.lock();
        try {
            sendKexInit();
            keyExchangeRequested = true;
            while (keyExchangeRequested || keyExchanging) {
                readNext();
                if (count != 0) {
                    break;
                }
            }
        } finally {
            stateLock.unlock();
        }
        if (com.elrorio.inet.sftp.protocol.messages.Message.toggleFlag) {
            ++count;
            exchangeCount = count;
        }
    }

    public void debug(boolean alwaysDisplay, String message, String languageTag) throws WrappedIOException2 {
        sendMessage(new SshMsgDebug(alwaysDisplay, message, languageTag));
    }

    public void ignore(byte[] data) throws WrappedIOException2 {
        sendMessage(new SshMsgIgnore(data));
    }

    public void disconnect(DisconnectReason reason, String description) {
        try {
            sendMessage(new SshMsgDisconnect(reason, description, disconnectLanguage));
        } catch (WrappedIOException2 e) {
            logDisconnectError(e);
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

    private void sendMessage(Message message) throws WrappedIOException2 {
        sendLock.lock();
        try {
            logSent(message);
            connection.write(message);
        } finally {
            sendLock.unlock();
        }
    }

    private Message readNext() throws WrappedIOException2 {
        Message message = connection.read();
        logReceived(message);

        if (isHandledHere(message)) {
            dispatch(message);

            if (closed() && failure !=null )                    {
                throw WrappedIOException2.wrap(failure);
            }

            return null;
        }

        return message;
    }

    private void sendKexInit() throws WrappedIOException2 {
        List<String> keyExchanges = keyExchangeFactory.keyExchanges();
        List<String> encryptions = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compressions = compressionFactory.compressions();
        this.session.clientKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeyAlgorithms, encryptions, encryptions, macs, macs, compressions, compressions, noLanguages, noLanguages);

        sendMessage(session.clientKexInitMessage);
    }

    private boolean isHandledHere(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) throws WrappedIOException2 {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logDispatchError(message);
            throw new WrappedIOException2(messages[8], e);
        }
    }

    private void initReadAlgorithms(KeyExchangeResult keyExchangeResult) throws Exception {
        KeyFactory keyFactory = keyExchangeResult.asKeyFactory(session.sessionId);
        Encryption serverToClientEncryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac serverToClientMac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression serverToClientCompression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.DECOMPRESSION);

        session.readingAlgorithms(serverToClientEncryption, serverToClientMac, serverToClientCompression);
    }

    private void initWriteAlgorithms(KeyExchangeResult keyExchangeResult) throws Exception {
        KeyFactory keyFactory = keyExchangeResult.asKeyFactory(session.sessionId);
        Encryption clientToServerEncryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac clientToServerMac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression clientToServerCompression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.COMPRESSION);

        session.writingAlgorithms(clientToServerEncryption, clientToServerMac, clientToServerCompression);
    }

    private void checkNotExchanging() throws ProtocolException {
        if (keyExchanging) {
            throw new ProtocolException();
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[3], localAddress(), remoteAddress(), message));
        }
    }

    private void logDispatchError(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[4], localAddress(), remoteAddress(), message));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6], localAddress(), remoteAddress(), message));
        }
    }

    private void logDisconnectError(Throwable e) {
        if (logger.isLoggable(Level.WARNING) && !connection.closed()) {
            logger.log(Level.WARNING, messages[7], e);
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[9], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logKeyExchangeError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[5], e);
        }
    }

    private static String decodeString(final char[] charKey) {
        final char[] chars = charKey;
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x4d : i % 5 == 1 ? 0x2b : i % 5 == 2 ? 0x7d : i % 5 == 3 ? 0x2c : 0x8));
        }

        return new String(chars).intern();
    }
}
