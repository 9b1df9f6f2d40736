package com.elrorio.inet;

import com.elrorio.inet.message.DebugHandler;
import com.elrorio.inet.message.DebugMessage;
import com.elrorio.inet.message.DisconnectHandler;
import com.elrorio.inet.message.DisconnectMessage;
import com.elrorio.inet.message.DisconnectReason;
import com.elrorio.inet.message.IgnoreHandler;
import com.elrorio.inet.message.IgnoreMessage;
import com.elrorio.inet.message.KexInitHandler;
import com.elrorio.inet.message.KexInitMessage;
import com.elrorio.inet.message.KeyAlgorithm;
import com.elrorio.inet.message.KeyExchangeReply;
import com.elrorio.inet.transport.Session;
import com.elrorio.util.Checks;
import com.elrorio.util.Clock;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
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

public class KeyExchangeConnection
        implements SyncMessageConnection<AbstractMessageHandler>,
        DisconnectHandler, IgnoreHandler, DebugHandler, KexInitHandler {

    private final SyncMessageConnection<AbstractMessageHandler> connection;
    private final Session session;
    private final KeyExchangeFactory keyExchangeFactory;
    private final CipherFactory cipherFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final ConnectionContext context;
    private final Lock readLock;
    private final Lock writeLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    private boolean closing;
    private boolean handshaking;
    private Long keyExchangeTime;
    private Exception failure;

    public KeyExchangeConnection(SyncMessageConnection<AbstractMessageHandler> connection, Session session, KeyExchangeFactory keyExchangeFactory, CipherFactory cipherFactory, MacFactory macFactory, CompressionFactory compressionFactory, ConnectionContext context, Logger logger) {
        Checks.notNull(connection);
        this.connection = connection;
        Checks.notNull(session);
        this.session = session;
        Checks.notNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        int currentState = getState();
        Checks.notNull(cipherFactory);
        this.cipherFactory = cipherFactory;
        Checks.notNull(macFactory);
        this.macFactory = macFactory;
        Checks.notNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Checks.notNull(context);
        this.context = context;
        this.readLock = new ReentrantLock();
        this.writeLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);
        Checks.notNull(logger);
        this.logger = logger;
        if (currentState != 0) {
            Checks.setMarker(new String[5]);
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
    public AbstractMessageHandler read() throws Connection.ConnectionException {
        int flag = pollState();
        while (true) {
            AbstractMessageHandler message = receiveMessage();
            while (message != null) {
                if (flag != 0) {
                    return message;
                }
            }
        }
    }

    @Override
    public void write(AbstractMessageHandler message) throws Connection.ConnectionException {
        writeLock.lock();
        try {
            sendMessage(message);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void accept(DisconnectMessage message, MessageConnection<AbstractMessageHandler> connection) {
        close();
    }

    @Override
    public void accept(IgnoreMessage message, MessageConnection<AbstractMessageHandler> connection) {
    }

    @Override
    public void accept(DebugMessage message, MessageConnection<AbstractMessageHandler> connection) {
    }

    @Override
    public void accept(KexInitMessage message, MessageConnection<AbstractMessageHandler> connection) {
        writeLock.lock();
        try {
            checkNotHandshaking();
            session.remoteProposal = message;
            if (!closing) {
                sendAlgorithmProposal();
            }
            closing = false;
            handshaking = true;
            session.negotiate();
            logKeyExchange();
            KeyExchangeResult result = keyExchangeFactory
                    .create(session.algorithms.keyExchange)
                    .execute(this, session, context);
            sendMessage(new KeyExchangeReply());
            session.hostKey = result.hostKey;
            session.updateSessionId(result.exchangeHash);
            applyOutboundKeys(result);
            KeyExchangeReply reply = (KeyExchangeReply) read();
            applyInboundKeys(result);
            handshaking = false;
            keyExchangeTime = Clock.currentTime();
        } catch (DataMessage ex) {
            failure = ex;
            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[2]);
        } catch (KeyExchangeException ex) {
            logError(ex);
            failure = ex;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[4]);
        } catch (Exception ex) {
            logError(ex);
            failure = ex;
            disconnect(DisconnectReason.BY_APPLICATION, strings[5]);
        } finally {
            writeLock.unlock();
        }
    }

    public SyncMessageConnection<AbstractMessageHandler> getConnection() {
        return connection;
    }

    public void awaitClose() throws Connection.ConnectionException {
        int flag = pollState();
        writeLock.lock();
        try {
            sendAlgorithmProposal();
            closing = true;
            do {
                if (!closing && flag != 0 && !handshaking) {
                    break;
                }
                receiveMessage();
            } while (flag != 0);
        } finally {
            writeLock.unlock();
        }
        if (Checks.marker() == null) {
            flag++;
            setState(flag);
        }
    }

    public void sendDebug(boolean showMessage, String message, String languageTag) throws Connection.ConnectionException {
        sendMessage(
                new DebugMessage(showMessage, message, languageTag)
        );
    }

    public void sendData(byte[] data) throws Connection.ConnectionException {
        sendMessage(new IgnoreMessage(data));
    }

    public void disconnect(DisconnectReason reason, String message) {
        try {
            sendMessage(new DisconnectMessage(reason, message, strings[11]));
        } catch (Connection.ConnectionException ex) {
            logClose(ex);
        } finally {
            close();
        }
    }

    public Session getSession() {
        return session;
    }

    public long getBytesReceived() {
        return session.statistics.bytesReceived();
    }

    public long getBytesSent() {
        return session.statistics.bytesSent();
    }

    public long getPacketsReceived() {
        return session.statistics.packetsReceived();
    }

    public long getPacketsSent() {
        return session.statistics.packetsSent();
    }

    public Long getKeyExchangeTime() {
        return keyExchangeTime;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private void sendMessage(AbstractMessageHandler message) throws Connection.ConnectionException {
        readLock.lock();
        try {
            logSent(message);
            connection.write(message);
        } finally {
            readLock.unlock();
        }
    }

    private AbstractMessageHandler receiveMessage() throws Connection.ConnectionException {
        AbstractMessageHandler message = connection.read();
        logReceived(message);
        if (isForeignMessage(message)) {
            dispatchMessage(message);
            if (closed()) {
                if (failure != null) {
                    throw Connection.ConnectionException.wrap(failure);
                }
                return null;
            }
        } else {
            return message;
        }
        return null;
    }

    private void sendAlgorithmProposal() throws Connection.ConnectionException {
        List<String> kexAlgorithms = keyExchangeFactory.supportedAlgorithms();
        List<String> encryptionAlgorithms = cipherFactory.supportedAlgorithms();
        List<String> macAlgorithms = macFactory.supportedAlgorithms();
        List<String> compressionAlgorithms = compressionFactory.supportedAlgorithms();
        session.localProposal = KexInitMessage.create(kexAlgorithms, defaultAlgorithms, encryptionAlgorithms, encryptionAlgorithms, macAlgorithms, macAlgorithms, compressionAlgorithms, compressionAlgorithms, noAlgorithms, noAlgorithms);
        sendMessage(session.localProposal);
    }

    private boolean isForeignMessage(AbstractMessageHandler message) {
        return message.getType().isAssignableFrom(getClass());
    }

    private void dispatchMessage(AbstractMessageHandler message) throws Connection.ConnectionException {
        try {
            message.handle(this, connection);
        } catch (Exception e) {
            logFailure(message);
            throw new Connection.ConnectionException(strings[8], e);
        }
    }

    private void applyInboundKeys(KeyExchangeResult result) throws Exception {
        KeyMaterial keyMaterial = result.deriveKeys(session.sessionId);
        SessionCipher cipher = cipherFactory.createInbound(session.algorithms.cipherIn, keyMaterial, CipherMode.DECRYPTION);
        SessionMac mac = macFactory.createInbound(session.algorithms.macIn, keyMaterial);
        StreamSink compression = compressionFactory.createInbound(session.algorithms.compressionIn, CompressionMode.DECOMPRESSION);
        session.setInbound(cipher, mac, compression);
    }

    private void applyOutboundKeys(KeyExchangeResult result) throws Exception {
        KeyMaterial keyMaterial = result.deriveKeys(session.sessionId);
        SessionCipher cipher = cipherFactory.createOutbound(session.algorithms.cipherOut, keyMaterial, CipherMode.ENCRYPTION);
        SessionMac mac = macFactory.createOutbound(session.algorithms.macOut, keyMaterial);
        StreamSink compression = compressionFactory.createOutbound(session.algorithms.compressionOut, CompressionMode.COMPRESSION);
        session.setOutbound(cipher, mac, compression);
    }

    private void checkNotHandshaking() throws DataMessage {
        if (handshaking) {
            throw new DataMessage(null);
        }
    }

    private void logReceived(AbstractMessageHandler message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[0], localAddress(), remoteAddress(), message));
        }
    }

    private void logFailure(AbstractMessageHandler message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[3], localAddress(), remoteAddress(), message));
        }
    }

    private void logSent(AbstractMessageHandler message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[7], localAddress(), remoteAddress(), message));
        }
    }

    private void logClose(Throwable exception) {
        if (logger.isLoggable(Level.WARNING)) {
            if (!connection.closed()) {
                logger.log(Level.WARNING, strings[6], exception);
            }
        }
    }

    private void logKeyExchange() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[10], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logError(Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], ex);
        }
    }

    private static final List<String> noAlgorithms;
    private static final List<String> defaultAlgorithms;
    private static int state;
    private static final String[] strings;
    private static final String algorithmName;

    static {
        String[] decoded = new String[12];
        int count = 0;
        setState(0);
        // Decodes the string table: two encoded parts of length-prefixed chunks
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\'';
        int index = -1;
        int mask = 84;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 22;
                        break;
                }
                chars[pos] ^= (char) (mask ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = ')';
            index = -1;
            mask = 59;
            lastPart = true;
        }
        strings = decoded;
        algorithmName = strings[9];
        noAlgorithms = Collections.emptyList();
        defaultAlgorithms = Arrays.asList(KeyAlgorithm.RSA.name, KeyAlgorithm.DSA.name);
    }

    public static void setState(final int state) {
        KeyExchangeConnection.state = state;
    }

    public static int getState() {
        return KeyExchangeConnection.state;
    }

    public static int pollState() {
        return (getState() == 0) ? 92 : 0;
    }
}
