package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.Connection.ConnectionException;
import com.elrorio.TransportAddress;
import com.elrorio.Preconditions;
import com.elrorio.util.Internal;
import com.elrorio.Clock;
import com.elrorio.MessageConnection;
import com.elrorio.DuplexMessageConnection;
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

/** Handles transport-level messages (disconnect, ignore, debug, key exchange) on top of a base connection. */
public class TransportConnection implements DuplexMessageConnection<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgKexInit.Handler {

    private static final String identifierTag;
    private static final List<String> languages;
    private static final List<String> hostKeyAlgorithms;
    private final DuplexMessageConnection<Message> connection;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerificationService;
    private final Lock sendLock;
    private final Lock kexLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;
    private boolean keyExchangeRequested;
    private boolean keyExchanging;
    private Long lastKeyExchange;
    private Exception failure;
    private static int[] marker;
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        int[] initialMarker = new int[2];
        char chunkLength = '\u001b';
        setMarker(initialMarker);
        int offset = -1;
        outer:
        while (true) {
            int key = 10;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                String value = initializeStringArray(key, toScrambleChars(chunk));
                switch (mode) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        identifierTag = TransportConnection.strings[7];
                        languages = Collections.emptyList();
                        hostKeyAlgorithms = Arrays.asList(KeyType.identifiers());
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '$';
                        offset = -1;
                        break;
                }
                key = 120;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
    }

    /**
     * Create transport connection.
     *
     * @param connection              underlying connection.
     * @param session                 session to be initialized.
     * @param keyExchangeFactory      key exchange factory.
     * @param encryptionFactory       encryption factory.
     * @param macFactory              mac factory.
     * @param compressionFactory      compression factory.
     * @param hostKeyVerificationService host key verifier.
     * @param logger                  logger.
     */
    public TransportConnection(DuplexMessageConnection<Message> connection,
                               ClientSession session,
                               ClientKeyExchangeFactory keyExchangeFactory,
                               EncryptionFactory encryptionFactory,
                               MacFactory macFactory,
                               CompressionFactory compressionFactory,
                               HostKeyVerificationService hostKeyVerificationService,
                               Logger logger) {
        Preconditions.requireNonNull(connection);
        this.connection = connection;
        int[] currentMarker = getMarker();
        Preconditions.requireNonNull(session);
        this.session = session;
        Preconditions.requireNonNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Preconditions.requireNonNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Preconditions.requireNonNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.requireNonNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Preconditions.requireNonNull(hostKeyVerificationService);
        this.hostKeyVerificationService = hostKeyVerificationService;
        this.sendLock = new ReentrantLock();
        this.kexLock = new ReentrantLock();
        this.closedFlag = new AtomicBoolean(false);
        Preconditions.requireNonNull(logger);
        this.logger = logger;
        if (currentMarker == null) {
            Message.setInitialized(Message.isNotInitialized());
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
    public Message read() throws ConnectionException {
        Message message;
        do {
            message = readMessage();
        } while (message == null);
        return message;
    }

    @Override
    public void write(Message message) throws ConnectionException {
        kexLock.lock();
        try {
            send(message);
        } finally {
            kexLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgDisconnect disconnect, MessageConnection<Message> messageConnection) {
        close();
    }

    @Override
    public void handle(SshMsgIgnore ignore, MessageConnection<Message> messageConnection) {
        // do nothing
    }

    @Override
    public void handle(SshMsgDebug debug, MessageConnection<Message> messageConnection) {
        // do nothing
    }

    @Override
    public void handle(SshMsgKexInit serverKexInitMessage, MessageConnection<Message> messageConnection) {
        kexLock.lock();
        try {
            checkNotExchanging();
            session.serverKexInitMessage = serverKexInitMessage;
            if (!keyExchangeRequested) {
                sendKexInit();
            }
            keyExchangeRequested = false;
            keyExchanging = true;
            session.initAlgorithms();
            logAlgorithms();
            KeyExchangeResult result = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange)
                    .exchangeKeys(this, session, hostKeyVerificationService);
            send(new SshMsgNewKeys());
            session.hostKey = result.hostKey;
            session.initSessionId(result.exchangeHash);
            initWritingAlgorithms(result);
            SshMsgNewKeys keys = (SshMsgNewKeys) read();
            initReadingAlgorithms(result);
            keyExchanging = false;
            lastKeyExchange = Clock.now();
        } catch (ProtocolException e) {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, strings[10]);
        } catch (Algorithms.CommonAlgorithmsNotFoundException e) {
            logError(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, strings[0]);
        } catch (Exception e) {
            logError(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, strings[9]);
        } finally {
            kexLock.unlock();
        }
    }

    /**
     * Get base connection.
     *
     * @return base connection.
     */
    public DuplexMessageConnection<Message> base() {
        return connection;
    }

    /**
     * Exchange crypto keys.
     *
     * @throws ConnectionException low level exception.
     */
    public void exchangeKeys() throws ConnectionException {
        int[] currentMarker = getMarker();
        kexLock.lock();
        try {
            sendKexInit();
            keyExchangeRequested = true;
            do {
                readMessage();
                if (currentMarker == null) {
                    break;
                }
            } while (keyExchangeRequested || keyExchanging);
        } finally {
            kexLock.unlock();
        }

        if (Message.isNotInitialized()) {
            setMarker(new int[2]);
        }
    }

    /**
     * Send Debug message.
     *
     * @param alwaysDisplay always display flag.
     * @param message       debug message.
     * @param language      language.
     * @throws ConnectionException transport exception.
     */
    public void debug(boolean alwaysDisplay, String message, String language) throws ConnectionException {
        send(new SshMsgDebug(alwaysDisplay, message, language));
    }

    /**
     * Send Ignore message.
     *
     * @param data ignore message.
     * @throws ConnectionException transport exception.
     */
    public void ignore(byte[] data) throws ConnectionException {
        send(new SshMsgIgnore(data));
    }

    /**
     * Send Disconnect message.
     *
     * @param reason  disconnect reason.
     * @param message disconnect message.
     */
    public void disconnect(DisconnectReason reason, String message) {
        try {
            send(new SshMsgDisconnect(reason, message, strings[1]));
        } catch (ConnectionException e) {
            logFailure(e);
        } finally {
            close();
        }
    }

    /**
     * Get session.
     *
     * @return session.
     */
    public ClientSession session() {
        return session;
    }

    /**
     * Get read bytes.
     *
     * @return read bytes.
     */
    public long readBytes() {
        return session.packetCodec.readBytes();
    }

    /**
     * Get written bytes.
     *
     * @return written bytes.
     */
    public long writtenBytes() {
        return session.packetCodec.writtenBytes();
    }

    /**
     * Get read messages number.
     *
     * @return read messages number.
     */
    public long readMessages() {
        return session.packetCodec.readMessages();
    }

    /**
     * Get written messages number.
     *
     * @return written messages number.
     */
    public long writtenMessages() {
        return session.packetCodec.writtenMessages();
    }

    /**
     * Get last key exchange date.
     *
     * @return date of last key exchange.
     */
    public Long lastKeyExchangeDate() {
        return lastKeyExchange;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private void send(Message message) throws ConnectionException {
        sendLock.lock();
        try {
            logSent(message);
            connection.write(message);
        } finally {
            sendLock.unlock();
        }
    }

    /** Reads one message; returns null when the message was handled here. */
    private Message readMessage() throws ConnectionException {
        Message message = connection.read();
        logReceived(message);
        if (!handlesMessage(message)) {
            return message;
        }
        dispatch(message);
        if (!closed()) {
            return null;
        }
        if (failure == null) {
            return null;
        }
        throw ConnectionException.wrap(failure);
    }

    private void sendKexInit() throws ConnectionException {
        List keyExchanges = keyExchangeFactory.keyExchanges();
        List serverToClientEnc = encryptionFactory.encryptions();
        List serverToClientMac = macFactory.macs();
        List serverToClientCompression = compressionFactory.compressions();
        session.clientKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeyAlgorithms,
                serverToClientEnc, serverToClientEnc,
                serverToClientMac, serverToClientMac,
                serverToClientCompression, serverToClientCompression,
                languages, languages);
        send(session.clientKexInitMessage);
    }

    private boolean handlesMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    private void dispatch(Message message) throws ConnectionException {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            logDispatchFailure(message);
            throw new ConnectionException(strings[6], e);
        }
    }

    private void initReadingAlgorithms(KeyExchangeResult result) throws Exception {
        KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient,
                keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }

    private void initWritingAlgorithms(KeyExchangeResult result) throws Exception {
        KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer,
                keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }

    private void checkNotExchanging() throws ProtocolException {
        if (keyExchanging) {
            throw new ProtocolException();
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5], localAddress(),
                    remoteAddress(), message));
        }
    }

    private void logDispatchFailure(Message message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[11], localAddress(), remoteAddress(), message));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[8], localAddress(), remoteAddress(), message));
        }
    }

    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING) && !connection.closed()) {
            logger.log(Level.WARNING, strings[4], e);
        }
    }

    private void logAlgorithms() {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2], connection.localAddress(), connection.remoteAddress(),
                    session.algorithms));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[3], e);
        }
    }

    public static void setMarker(int[] x0) {
        TransportConnection.marker = x0;
    }

    public static int[] getMarker() {
        return marker;
    }

    private static char[] toScrambleChars(String input) {
        char[] scrambledChars = input.toCharArray();
        if (scrambledChars.length < 2) {
            scrambledChars[0] = (char) (scrambledChars[0] ^ 0x70);
        }
        return scrambledChars;
    }

    private static String initializeStringArray(int divisor, char[] arrayChar) {
        char[] decodedChars = arrayChar;
        int cycleKey = divisor;
        int len = decodedChars.length;
        int position = 0;
        while (true) {
            if (len <= position) {
                return new String(decodedChars).intern();
            }
            char currentChar = decodedChars[position];

            char remainderResult;
            switch (position % 7) {
                case 0: {
                    remainderResult = '$';
                    break;
                }
                case 1: {
                    remainderResult = '[';
                    break;
                }
                case 2: {
                    remainderResult = 'R';
                    break;
                }
                case 3: {
                    remainderResult = '~';
                    break;
                }
                case 4: {
                    remainderResult = '3';
                    break;
                }
                case 5: {
                    remainderResult = 'j';
                    break;
                }
                default: {
                    remainderResult = 'p';
                    break;
                }
            }

            decodedChars[position] = (char) (currentChar ^ (cycleKey ^ remainderResult));

            position++;
        }
    }

    @Internal
    private static class ProtocolException extends Exception {
    }
}
