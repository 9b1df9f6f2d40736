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
import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.HandlerContext;
import com.elrorio.util.net.connection.Connection2;
import com.elrorio.util.net.connection.TransportException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection implements Connection2<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgKexInit.Handler {

    private static final String primaryName;
    private static final List<String> noLanguages;
    private static final List<String> hostKeyTypes;
    private final Connection2<Message> base;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerifier;
    private final Lock outputLock;
    private final Lock connectionLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    private boolean exchanging;
    private boolean kexPending;
    private Long lastKeyExchangeDate;
    private Exception failure;
    private static int[] state;
    private static final String[] messages;


    public TransportConnection(Connection2<Message> base, ClientSession session, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, Logger logger) {
        Checks.checkNotNull(base);
        this.base = base;

        Checks.checkNotNull(session);
        this.session = session;

        Checks.checkNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;

        Checks.checkNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;

        Checks.checkNotNull(macFactory);
        this.macFactory = macFactory;

        Checks.checkNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;

        Checks.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;

        this.outputLock = new ReentrantLock();
        int[] currentState = getState();
        this.connectionLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);

        Checks.checkNotNull(logger);
        this.logger = logger;
        if (currentState != null) {
            com.elrorio.inet.sftp.protocol.messages.Message.enabled = !(com.elrorio.inet.sftp.protocol.messages.Message.enabled);
        }
    }


    @Override
    public long creationTime() {
        return base.creationTime();
    }


    @Override
    public TransportAddress localAddress() {
        return base.localAddress();
    }


    @Override
    public TransportAddress remoteAddress() {
        return base.remoteAddress();
    }


    @Override
    public Map<Object, Object> attributes() {
        return base.attributes();
    }


    @Override
    public boolean closed() {
        return closedFlag.get();
    }


    @Override
    public void close() {
        if (!closedFlag.getAndSet(true)) {
            base.close();
        }
    }


    @Override
    public Message read() throws TransportException {
        Message message;
        while (true) {
            message = readMessage();
            if (message != null) {
                break;
            }
        }
        return message;
    }


    @Override
    public void write(Message message) throws TransportException {
        connectionLock.lock();
        try {
            sendMessage(message);
        } finally {
            connectionLock.unlock();
        }
    }


    @Override
    public void handle(SshMsgDisconnect message, HandlerContext<Message> Context) {
        close();
    }


    @Override
    public void handle(SshMsgIgnore message, HandlerContext<Message> Context) {
        // NO-OP
    }


    @Override
    public void handle(SshMsgDebug message, HandlerContext<Message> Context) {
        // NO-OP
    }


    @Override
    public void handle(SshMsgKexInit serverKexInitMessage, HandlerContext<Message> Context) {
        connectionLock.lock();
        try {
            ensureKexNotPending();
            session.serverKexInitMessage = serverKexInitMessage;
            if (!exchanging) {
                sendKexInit();
            }

            exchanging = false;
            kexPending = true;
            session.initAlgorithms();
            logAlgorithms();
            KeyExchangeResult result = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange).exchangeKeys(this, session, hostKeyVerifier);
            sendMessage(new SshMsgNewKeys());

            session.hostKey = result.hostKey;
            session.initSessionId(result.exchangeHash);
            applyWritingAlgorithms(result);
            SshMsgNewKeys message = (SshMsgNewKeys) read();
            applyReadingAlgorithms(result);
            kexPending = false;
            lastKeyExchangeDate = Clock.currentTime();
        } catch (ProtocolException e) {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, messages[0]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logError(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, messages[4]);
        } catch (Exception e) {
            logError(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, messages[11]);
        } finally {
            connectionLock.unlock();
        }
    }


    public Connection2<Message> base() {
        return base;
    }


    public void exchangeKeys() throws TransportException {
        connectionLock.lock();
        try {
            sendKexInit();
            exchanging = true;
            while (exchanging || kexPending) {
                readMessage();
            }
        } finally {
            connectionLock.unlock();
        }

        if (com.elrorio.inet.sftp.protocol.messages.Message.enabled) {
            setState(new int[5]);
        }
    }


    public void debug(boolean publicable, String description, String tag) throws TransportException {
        sendMessage(new SshMsgDebug(publicable, description, tag));
    }


    public void ignore(byte[] data) throws TransportException {
        sendMessage(new SshMsgIgnore(data));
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
        return lastKeyExchangeDate;
    }


    public void disconnect(DisconnectReason reason, String description) {
        try {
            sendMessage(new SshMsgDisconnect(reason, description, messages[5]));
        } catch (TransportException e) {
            logFailure(e);
        } finally {
            close();
        }
    }


    @Override
    public String toString() {
        return base.toString();
    }


    private void sendMessage(Message message) throws TransportException {
        outputLock.lock();
        try {
            logWrite(message);
            base.write(message);
        } finally {
            outputLock.unlock();
        }
    }


    private Message readMessage() throws TransportException {
        Message message = base.read();
        logRead(message);
        if (handlesMessage(message)) {
            dispatch(message);
            if (closed() && failure != null) {
                throw TransportException.wrap(failure);
            }
            return null;
        } else {
            return message;
        }
    }


    private void sendKexInit() throws TransportException {
        List<String> keyExchanges = keyExchangeFactory.keyExchanges();
        List<String> encryptions = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compressions = compressionFactory.compressions();

        session.clientKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeyTypes, encryptions, encryptions, macs, macs, compressions, compressions, noLanguages, noLanguages);
        sendMessage(session.clientKexInitMessage);
    }


    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }


    private void dispatch(Message message) throws TransportException {
        try {
            message.accept(this, base);
        } catch (Exception e) {
            logDispatchFailure(message);
            throw new TransportException(messages[8], e);
        }
    }


    private void applyReadingAlgorithms(KeyExchangeResult result) throws Exception {
        KeyFactory keys = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keys, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keys);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }


    private void applyWritingAlgorithms(KeyExchangeResult result) throws Exception {
        KeyFactory keys = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keys, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keys);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }


    private void ensureKexNotPending() throws ProtocolException {
        if (kexPending) {
            throw new ProtocolException();
        }
    }


    private void logRead(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[1], localAddress(), remoteAddress(), message));
        }
    }


    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[9], localAddress(), remoteAddress(), message));
        }
    }


    private void logWrite(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[2], localAddress(), remoteAddress(), message));
        }
    }


    private void logFailure(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING) && !base.closed()) {
            logger.log(Level.WARNING, messages[7], throwable);
        }
    }


    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[6], base.localAddress(), base.remoteAddress(), session.algorithms));
        }
    }


    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[10], throwable);
        }
    }


    private static class ProtocolException extends Exception { }

    static {
        // decodes the message table from two packed parts of length-prefixed chunks
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '$';
        int seed = 38;
        boolean lastPart = false;
        setState(null);
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0010';
            index = -1;
            seed = 112;
            lastPart = true;
        }
        messages = decoded;
        primaryName = messages[3];
        noLanguages = Collections.emptyList();
        hostKeyTypes = Arrays.asList(KeyType.RSA.name, KeyType.DSA.name);
    }

    public static void setState(int[] s) {
        state = s;
    }

    public static int[] getState() {
        return state;
    }

}
