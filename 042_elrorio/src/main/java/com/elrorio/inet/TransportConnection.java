package com.elrorio.inet;

import com.elrorio.inet.codec.ConnectionContext;
import com.elrorio.inet.messages.Algorithm;
import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.inet.messages.AlgorithmSuiteVisitor;
import com.elrorio.inet.messages.DebugMessage;
import com.elrorio.inet.messages.DebugVisitor;
import com.elrorio.inet.messages.DisconnectMessage;
import com.elrorio.inet.messages.DisconnectReason;
import com.elrorio.inet.messages.DisconnectVisitor;
import com.elrorio.inet.messages.IgnoreMessage;
import com.elrorio.inet.messages.IgnoreVisitor;
import com.elrorio.inet.messages.NewKeysMessage;
import com.elrorio.util.Clock;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class TransportConnection implements SyncMessageConnection<Message>, DisconnectVisitor, IgnoreVisitor, DebugVisitor, AlgorithmSuiteVisitor {

    static private final String label;
    static private final List<String> noAlgorithms;

    private final SyncMessageConnection<Message> delegate;
    private final ConnectionContext session;
    private final Algorithm[] keyAlgorithms;
    private final ProtocolProvider keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerifier;
    private final Lock sendLock;
    private final Lock writeLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    private boolean rekeyPending;
    private boolean kexInProgress;
    private Long lastKexTime;
    private Exception failure;

    public TransportConnection(SyncMessageConnection<Message> delegate, ConnectionContext session, Algorithm[] keyAlgorithms, ProtocolProvider keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, Logger logger) {
        Preconditions.requireNonNull(delegate);
        this.delegate = delegate;
        Preconditions.requireNonNull(session);
        this.session = session;
        Preconditions.requireNonNull(keyAlgorithms);
        this.keyAlgorithms = keyAlgorithms;
        Preconditions.requireNonNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.requireNonNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.requireNonNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.requireNonNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.requireNonNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        this.sendLock = new ReentrantLock();
        this.writeLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);
        Preconditions.requireNonNull(logger);
        this.logger = logger;
    }

    @Override
    public long creationTime() {
        return delegate.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return delegate.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return delegate.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return delegate.attributes();
    }

    @Override
    public boolean closed() {
        return closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) return;
        delegate.close();
    }

    @Override
    public Message read() throws ConnectionException {
        Message message;
        do {
            message = receiveMessage();
        } while (noMessage(message));
        return message;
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
    public void visit(DisconnectMessage message, MessageConnection<Message> connection) {
        close();
    }

    @Override
    public void visit(IgnoreMessage message, MessageConnection<Message> connection) {
    }

    @Override
    public void visit(DebugMessage message, MessageConnection<Message> connection) {
    }

    @Override
    public void visit(AlgorithmSuite remoteSettings, MessageConnection<Message> connection) {
        writeLock.lock();
        try {
            checkNotInKex();
            session.remoteSettings = remoteSettings;
            if (!rekeyPending) sendKexInit();
            rekeyPending = false;
            kexInProgress = true;
            session.initAlgorithms();
            logKeys();
            KeyExchangeResult kexResult = keyExchangeFactory.forName(session.algorithms.cipher).exchangeKeys(this, session, hostKeyVerifier);
            sendMessage(new NewKeysMessage());
            session.hostKey = kexResult.hostKey;
            session.setSessionId(kexResult.signature);
            activateOutboundKeys(kexResult);
            NewKeysMessage t = (NewKeysMessage) read();
            activateInboundKeys(kexResult);
            kexInProgress = false;
            lastKexTime = Clock.now();
        } catch (TransportConnection.ProtocolException e) {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[6]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logException(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[7]);
        } catch (Exception e) {
            logException(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, messages[2]);
        } finally {
            writeLock.unlock();
        }
    }

    public SyncMessageConnection<Message> getDelegate() {
        return delegate;
    }

    public void receiveLoop() throws ConnectionException {
        writeLock.lock();
        try {
            sendKexInit();
            rekeyPending = true;
            while (rekeyPending || kexInProgress) {
                receiveMessage();
            }
        } finally {
            writeLock.unlock();
        }
    }

    public void sendDebug(boolean alwaysDisplay, String message, String language) throws ConnectionException {
        sendMessage(new DebugMessage(alwaysDisplay, message, language));
    }

    public void sendIgnore(byte[] data) throws ConnectionException {
        sendMessage(new IgnoreMessage(data));
    }

    public void disconnect(DisconnectReason reason, String description) {
        try {
            sendMessage(new DisconnectMessage(reason, description, messages[1]));
        } catch (ConnectionException e) {
            logError(e);
        } finally {
            close();
        }
    }

    public ConnectionContext getSession() {
        return session;
    }

    public long getInboundBytes() {
        return session.packetCodec.inboundBytes();
    }

    public long getOutboundBytes() {
        return session.packetCodec.outboundBytes();
    }

    public long getInboundPackets() {
        return session.packetCodec.inboundPackets();
    }

    public long getOutboundPackets() {
        return session.packetCodec.outboundPackets();
    }

    public Long getKexTime() {
        return lastKexTime;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    private void sendMessage(Message message) throws ConnectionException {
        sendLock.lock();
        try {
            logSent(message);
            delegate.write(message);
        } finally {
            sendLock.unlock();
        }
    }

    private Message receiveMessage() throws ConnectionException {
        Message message = delegate.read();
        logReceived(message);
        if (isHandled(message)) {
            dispatch(message);
            if (closed()) {
                if (failure != null)
                    throw ConnectionException.wrap(failure);
            }
            message = null;
        }
        return message;
    }

    private void sendKexInit() throws ConnectionException {
        List<String> kexs = keyExchangeFactory.names();
        List<String> hostKeys = Arrays.stream(keyAlgorithms).map(a -> a.identifier).collect(Collectors.toList());
        List<String> encryptions = encryptionFactory.names();
        List<String> macs = macFactory.names();
        List<String> compressions = compressionFactory.names();
        session.localSettings = AlgorithmSuite.create(kexs, hostKeys, encryptions, encryptions, macs, macs, compressions, compressions, noAlgorithms, noAlgorithms);
        sendMessage(session.localSettings);
    }

    private boolean noMessage(Message message) {
        return message == null;
    }

    private boolean isHandled(Message message) {
        return message.getHandlerType().isAssignableFrom(this.getClass());
    }

    private void dispatch(Message message) throws ConnectionException {
        try {
            message.dispatch(this, delegate);
        } catch (Exception e) {
            logFailure(message);
            throw new ConnectionException(messages[10], e);
        }
    }

    private void activateInboundKeys(KeyExchangeResult result) throws Exception {
        Pbkdf2KeyGenerator gen = result.buildMessage(session.sessionId);
        Encryption decryption = encryptionFactory.createInbound(session.algorithms.compression, gen, CipherDirection.DECRYPTION);
        Mac inboundMac = macFactory.createInbound(session.algorithms.serverCipher, gen);
        Compression decompression = compressionFactory.createInbound(session.algorithms.serverCompression, CompressionDirection.DECOMPRESSION);
        session.enable(decryption, inboundMac, decompression);
    }

    private void activateOutboundKeys(KeyExchangeResult result) throws Exception {
        Pbkdf2KeyGenerator gen = result.buildMessage(session.sessionId);
        Encryption encryption = encryptionFactory.createOutbound(session.algorithms.keyExchange, gen, CipherDirection.ENCRYPTION);
        Mac outboundMac = macFactory.createOutbound(session.algorithms.hostKey, gen);
        Compression compression = compressionFactory.createOutbound(session.algorithms.serverMac, CompressionDirection.COMPRESSION);
        session.disable(encryption, outboundMac, compression);
    }

    private void checkNotInKex() throws TransportConnection.ProtocolException {
        if (kexInProgress) throw new TransportConnection.ProtocolException();
    }

    @EntryPointMarker
    static private class ProtocolException extends Exception {
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[3], localAddress(), remoteAddress(), message));
    }

    private void logFailure(Message message) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(messages[9], localAddress(), remoteAddress(), message));
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[0], localAddress(), remoteAddress(), message));
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING) && !delegate.closed())
            logger.log(Level.WARNING, messages[8], e);
    }

    private void logKeys() {
        if (logger.isLoggable(Level.FINER))
            logger.log(Level.FINER, String.format(messages[4], delegate.localAddress(), delegate.remoteAddress(), session.algorithms));
    }

    private void logException(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, messages[11], e);
    }

    public static void setState(int[] state) {
        TransportConnection.state = state;
    }

    public static int[] getState() {
        return state;
    }

    private static int[] state;
    private static final String[] messages;

    // Decodes the string table: two packed blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\'';
        setState(null);
        int key = 58;
        boolean secondBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 : mask = 119;
                    break;
                    case 1 : mask = 96;
                    break;
                    case 2 : mask = 120;
                    break;
                    case 3 : mask = 55;
                    break;
                    case 4 : mask = 76;
                    break;
                    case 5 : mask = 22;
                    break;
                    default : mask = 21;
                }
                chars[index] = ((char)(chars[index] ^ (key ^ mask)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001d';
            offset = -1;
            key = 120;
            secondBlock = true;
        }

        messages = decoded;
        label = messages[5];
        noAlgorithms = Collections.emptyList();

    }


}
