package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.Clock;
import com.elrorio.WrappedIOException2;
import com.elrorio.TransportAddress;
import com.elrorio.Preconditions;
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
import com.elrorio.MessageConnection;
import com.elrorio.MessageWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection implements MessageConnection<Message>,
        SshMsgDisconnect.Handler,
        SshMsgIgnore.Handler,
        SshMsgDebug.Handler,
        SshMsgKexInit.Handler {

    private static final String disconnectLanguage = decode(prepare(""));

    private static final List<String> emptyLanguages = Collections.emptyList();
    private static final List<String> hostKeyAlgorithms = Arrays.asList(KeyType.RSA.name, KeyType.DSA.name);

    private final MessageConnection<Message> connection;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerification;

    private final Lock sendLock;
    private final Lock connectionLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;

    private boolean kexPending;
    private boolean kexInProgress;
    private Long lastKeyExchangeTime;
    private Exception lastFailure;

    public static int keyExchangeCount = 0;

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public TransportConnection(MessageConnection<Message> connection,
            ClientSession session,
            ClientKeyExchangeFactory keyExchangeFactory,
            EncryptionFactory encryptionFactory,
            MacFactory macFactory,
            CompressionFactory compressionFactory,
            HostKeyVerificationService hostKeyVerification,
            Logger logger) {
        int count = keyExchangeCount;
        Preconditions.notNull(connection);
        this.connection = connection;
        Preconditions.notNull(session);
        this.session = session;
        Preconditions.notNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.notNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.notNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.notNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.notNull(hostKeyVerification);
        this.hostKeyVerification = hostKeyVerification;
        this.sendLock = new ReentrantLock();
        this.connectionLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);
        Preconditions.notNull(logger);
        this.logger = logger;
        if (count != 0) {
            com.elrorio.inet.sftp.protocol.messages.Message.flag = !com.elrorio.inet.sftp.protocol.messages.Message.flag;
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
        if (closedFlag.getAndSet(true)) {
            return;
        }
        connection.close();
    }

    @Override
    public Message read() throws WrappedIOException2 {
        while (true) {
            Message message = receiveMessage();
            if (message != null) {
                return message;
            }
        }
    }

    @Override
    public void write(Message message) throws WrappedIOException2 {
        connectionLock.lock();
        try {
            sendMessage(message);
        } finally {
            connectionLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgDisconnect disconnect, MessageWriter<Message> writer) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore ignore, MessageWriter<Message> writer) {
        // ignore
    }

    @Override
    public void handle(SshMsgDebug debug, MessageWriter<Message> writer) {
        // ignore
    }

    @Override
    public void handle(SshMsgKexInit serverKexInitMessage, MessageWriter<Message> writer) {
        connectionLock.lock();
        try {
            ensureNoKexInProgress();

            session.serverKexInitMessage = serverKexInitMessage;
            if (!kexPending) {
                sendKexInit();
            }
            kexPending = false;
            kexInProgress = true;

            session.initAlgorithms();
            logNegotiatedAlgorithms();

            KeyExchangeResult keyExchangeResult = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange)
                    .exchangeKeys(this, session, hostKeyVerification);

            sendMessage(new SshMsgNewKeys());
            session.hostKey = keyExchangeResult.hostKey;
            session.initSessionId(keyExchangeResult.exchangeHash);
            installOutgoingAlgorithms(keyExchangeResult);

            SshMsgNewKeys newKeys = (SshMsgNewKeys) read();
            installIncomingAlgorithms(keyExchangeResult);

            kexInProgress = false;
            lastKeyExchangeTime = Clock.now();
        } catch (ProtocolException e) {
            lastFailure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[2]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logFailure(e);
            lastFailure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[3]);
        } catch (Exception e) {
            logFailure(e);
            lastFailure = e;
            disconnect(DisconnectReason.BY_APPLICATION, strings[1]);
        } finally {
            connectionLock.unlock();
        }
    }

    public MessageConnection<Message> base() {
        return connection;
    }

    public void exchangeKeys() throws WrappedIOException2 {
        int count = keyExchangeCount;
        connectionLock.lock();
        try {
            sendKexInit();
            kexPending = true;

            do {
                if (!kexPending && !kexInProgress) {
                    break;
                }
                receiveMessage();
            } while (count == 0);
        } finally {
            connectionLock.unlock();
        }
        if (com.elrorio.inet.sftp.protocol.messages.Message.flag) {
            count++;
            keyExchangeCount = count;
        }
    }

    public void debug(boolean alwaysDisplay, String text, String language) throws WrappedIOException2 {
        sendMessage(new SshMsgDebug(alwaysDisplay, text, language));
    }

    public void ignore(byte[] data) throws WrappedIOException2 {
        sendMessage(new SshMsgIgnore(data));
    }

    public void disconnect(DisconnectReason reason, String description) {
        try {
            sendMessage(new SshMsgDisconnect(reason, description, disconnectLanguage));
        } catch (WrappedIOException2 e) {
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

    private void sendMessage(Message message) throws WrappedIOException2 {
        sendLock.lock();
        try {
            logOutgoing(message);
            connection.write(message);
        } finally {
            sendLock.unlock();
        }
    }

    private Message receiveMessage() throws WrappedIOException2 {
        Message message = connection.read();
        logIncoming(message);

        if (isHandledLocally(message)) {
            dispatch(message);
            if (closed() && lastFailure != null) {
                throw WrappedIOException2.wrap(lastFailure);
            }
            return null;
        }
        return message;
    }

    private void sendKexInit() throws WrappedIOException2 {
        List<String> keyExchanges = keyExchangeFactory.keyExchanges();
        List<String> serverHostKeyAlgorithms = hostKeyAlgorithms;
        List<String> encryptionAlgorithmsClientToServer = encryptionFactory.encryptions();
        List<String> encryptionAlgorithmsServerToClient = encryptionAlgorithmsClientToServer;
        List<String> macAlgorithmsClientToServer = macFactory.macs();
        List<String> macAlgorithmsServerToClient = macAlgorithmsClientToServer;
        List<String> compressionClientToServer = compressionFactory.compressions();
        List<String> compressionServerToClient = compressionClientToServer;
        List<String> languagesClientToServer = emptyLanguages;
        List<String> languagesServerToClient = languagesClientToServer;

        session.clientKexInitMessage = SshMsgKexInit.messageFor(keyExchanges,
                serverHostKeyAlgorithms,
                encryptionAlgorithmsClientToServer,
                encryptionAlgorithmsServerToClient,
                macAlgorithmsClientToServer,
                macAlgorithmsServerToClient,
                compressionClientToServer,
                compressionServerToClient,
                languagesClientToServer,
                languagesServerToClient);
        sendMessage(session.clientKexInitMessage);
    }

    private boolean isHandledLocally(Message message) {
        Class handlerClass = message.handlerClass();
        return handlerClass.isAssignableFrom(getClass());
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Message message) throws WrappedIOException2 {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logDispatchFailure(message);
            throw new WrappedIOException2(strings[5], e);
        }
    }

    private void installIncomingAlgorithms(KeyExchangeResult keyExchangeResult) throws Exception {
        byte[] sessionId = session.sessionId;
        KeyFactory keyFactory = keyExchangeResult.asKeyFactory(sessionId);

        String encryptionAlgorithmName = session.algorithms.encryptionServerToClient;
        Encryption encryptionAlgorithm =
                encryptionFactory.serverToClientEncryptionFor(encryptionAlgorithmName,
                        keyFactory,
                        EncryptionFactory.Mode.DECRYPTION);

        String macAlgorithmName = session.algorithms.macServerToClient;
        Mac macAlgorithm = macFactory.serverToClientMacFor(macAlgorithmName, keyFactory);

        String compressionAlgorithmName = session.algorithms.compressionServerToClient;
        Compression compressionAlgorithm =
                compressionFactory.serverToClientCompressionFor(compressionAlgorithmName,
                        CompressionFactory.Mode.DECOMPRESSION);

        session.readingAlgorithms(encryptionAlgorithm, macAlgorithm, compressionAlgorithm);
    }

    private void installOutgoingAlgorithms(KeyExchangeResult keyExchangeResult) throws Exception {
        byte[] sessionId = session.sessionId;
        KeyFactory keyFactory = keyExchangeResult.asKeyFactory(sessionId);

        String encryptionAlgorithmName = session.algorithms.encryptionClientToServer;
        Encryption encryptionAlgorithm =
                encryptionFactory.clientToServerEncryptionFor(encryptionAlgorithmName,
                        keyFactory,
                        EncryptionFactory.Mode.ENCRYPTION);

        String macAlgorithmName = session.algorithms.macClientToServer;
        Mac macAlgorithm = macFactory.clientToServerMacFor(macAlgorithmName, keyFactory);

        String compressionAlgorithmName = this.session.algorithms.compressionClientToServer;
        Compression compressionAlgorithm =
                compressionFactory.clientToServerCompressionFor(compressionAlgorithmName,
                        CompressionFactory.Mode.COMPRESSION);

        session.writingAlgorithms(encryptionAlgorithm, macAlgorithm, compressionAlgorithm);
    }

    private void ensureNoKexInProgress() throws ProtocolException {
        if (kexInProgress) {
            throw new ProtocolException();
        }
    }

    private void logIncoming(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[4],
                    localAddress(),
                    remoteAddress(),
                    message));
        }
    }

    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[6],
                    localAddress(),
                    remoteAddress(),
                    message));
        }
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0],
                    localAddress(),
                    remoteAddress(),
                    message));
        }
    }

    private void logCloseFailure(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING) && !connection.closed()) {
            logger.log(Level.WARNING, strings[9], throwable);
        }
    }

    private void logNegotiatedAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[7],
                    connection.localAddress(),
                    connection.remoteAddress(),
                    session.algorithms));
        }
    }

    private void logFailure(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[8], throwable);
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static class ProtocolException extends Exception {
    }
}
