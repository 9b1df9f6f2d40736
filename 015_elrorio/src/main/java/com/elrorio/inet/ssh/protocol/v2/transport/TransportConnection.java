package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms$CommonAlgorithmsNotFoundException;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory$Mode;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory$Mode;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit$Handler;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.transport.TransportAddress;
import com.elrorio.util.transport.message.MessageHandler;
import com.elrorio.util.transport.message.MessageTransport;
import com.elrorio.util.transport.message.TransportException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection
    implements
    MessageTransport<Message>,
    SshMsgDisconnect$Handler,
    SshMsgIgnore$Handler,
    SshMsgDebug$Handler,
    SshMsgKexInit$Handler {

    private static final String identification = decode("");
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private static final List<String> noLanguages = Collections.emptyList();
    private static final List<String> hostKeyAlgorithms = Arrays.asList(KeyType.RSA.name, KeyType.DSA.name);

    private final MessageTransport<Message> transport;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerifier;
    private final Lock sendLock;
    private final Lock writeLock;
    private final Logger logger;

    private boolean keyExchangeRequested;
    private boolean keyExchanging;
    private Long lastKeyExchangeTime;
    private Exception failure;

    public TransportConnection(MessageTransport<Message> transport, ClientSession session, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerifier, Logger logger) {

        Preconditions.checkNotNull(transport);
        this.transport = transport;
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
        this.writeLock = new ReentrantLock();

        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public long creationTime() {
        return transport.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return transport.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return transport.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return transport.attributes();
    }

    @Override
    public boolean closed() {
        return transport.closed();
    }

    @Override
    public void close() {
        transport.close();
    }

    @Override
    public Message read() throws TransportException {
        Message message;
        while (true) {
            if ((message = receive()) != null)
                return message;
        }
    }

    @Override
    public void write(Message message) throws TransportException {
        writeLock.lock();
        try {
            send(message);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgDisconnect message, MessageHandler<Message> handler) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore message, MessageHandler<Message> handler) {
    }

    @Override
    public void handle(SshMsgDebug message, MessageHandler<Message> handler) {
    }

    @Override
    public void handle(SshMsgKexInit serverKexInitMessage, MessageHandler<Message> handler) {
        writeLock.lock();
        try {
            checkNotKeyExchanging();
            this.session.serverKexInitMessage = serverKexInitMessage;

            if (!keyExchangeRequested)
                sendKexInit();

            keyExchangeRequested = false;
            keyExchanging = true;
            
            session.initAlgorithms();
            
            logAlgorithms();
            
            KeyExchangeResult exchangeResult =
                keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange).exchangeKeys(this, session, hostKeyVerifier);

            send(new SshMsgNewKeys());
            
            session.hostKey = exchangeResult.hostKey;
            session.initSessionId(exchangeResult.exchangeHash);

            activateWritingAlgorithms(exchangeResult);

            SshMsgNewKeys response = (SshMsgNewKeys) read();

            activateReadingAlgorithms(exchangeResult);

            keyExchanging = false;
            lastKeyExchangeTime = Clock.now();
        } catch (TransportConnection$ProtocolException e) {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[7]);
        } catch (Algorithms$CommonAlgorithmsNotFoundException e) {
            logException(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[8]);
        } catch (Exception e) {
            logException(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, strings[6]);
        } finally {
            writeLock.unlock();
        }
    }

    public MessageTransport<Message> base() {
        return transport;
    }

    public void exchangeKeys() throws TransportException {
        writeLock.lock();
        try {
            sendKexInit();
            keyExchangeRequested = true;
            while (keyExchangeRequested || keyExchanging)
                receive();
        } finally {
            writeLock.unlock();
        }
    }

    public void debug(boolean alwaysDisplay, String message, String languageTag) throws TransportException {
        send(new SshMsgDebug(alwaysDisplay, message, languageTag));
    }

    public void ignore(byte[] data) throws TransportException {
        send(new SshMsgIgnore(data));
    }

    public void disconnect(DisconnectReason reason, String description) {
        try {
            send(new SshMsgDisconnect(reason, description, identification));
        } catch (TransportException e) {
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
        return lastKeyExchangeTime;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    private void send(Message message) throws TransportException {
        sendLock.lock();
        try {
            logSent(message);
            transport.write(message);
        } finally {
            sendLock.unlock();
        }
    }

    private Message receive() throws TransportException {
        Message message = transport.read();
        
        logReceived(message);

        if (handlesMessage(message))
            dispatch(message);
        else
            return message;

        if (closed())
            if (failure != null)
                throw TransportException.wrap(failure);
            else
                return null;

        return null;
    }

    private void sendKexInit() throws TransportException {
        List<String> keyExchanges = keyExchangeFactory.keyExchanges();
        List<String> encryption = encryptionFactory.encryptions();
        List<String> macs = macFactory.macs();
        List<String> compression = compressionFactory.compressions();

        session.clientKexInitMessage = SshMsgKexInit.messageFor(
            keyExchanges,
            hostKeyAlgorithms,
            encryption,
            encryption,
            macs,
            macs,
            compression,
            compression,
            noLanguages,
            noLanguages);

        send(session.clientKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return (message.handlerClass().isAssignableFrom(getClass()));
    }

    @SuppressWarnings({"unchecked"})
    private void dispatch(Message message) throws TransportException {
        try {
            message.accept(this, transport);
        } catch (Exception e) {
            logDispatchFailure(message);
            throw new TransportException(strings[9], e);
        }
    }

    private void activateReadingAlgorithms(KeyExchangeResult exchangeResult) throws Exception {
        KeyFactory keyFactory = exchangeResult.asKeyFactory(session.sessionId);

        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory$Mode.DECRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory$Mode.DECOMPRESSION);

        session.readingAlgorithms(encryption, mac, compression);
    }

    private void activateWritingAlgorithms(KeyExchangeResult exchangeResult) throws Exception {
        KeyFactory keyFactory = exchangeResult.asKeyFactory(session.sessionId);

        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory$Mode.ENCRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory$Mode.COMPRESSION);

        session.writingAlgorithms(encryption, mac, compression);
    }

    private void checkNotKeyExchanging() throws TransportConnection$ProtocolException {
        if (keyExchanging)
            throw new TransportConnection$ProtocolException(null);
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER))

            logger.log(Level.FINER, String.format(
                strings[4],
                localAddress(), remoteAddress(), message));
    }

    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING))

            logger.log(Level.WARNING, String.format(
                strings[0],
                localAddress(), remoteAddress(), message));
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER))

            logger.log(Level.FINER, String.format(
                strings[3],
                localAddress(), remoteAddress(), message));
    }

    private void logUnlessClosed(Throwable e) {
        if (logger.isLoggable(Level.WARNING) && !transport.closed())

            logger.log(Level.WARNING, strings[1], e);
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER))

            logger.log(Level.FINER, String.format(
                strings[5],
                transport.localAddress(), transport.remoteAddress(), session.algorithms));
    }

    private void logException(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[2], e);
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean enabled;
}
