package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.keys.ConnectionVerifier;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;

/**
 * Base class of a packet-based session over a socket. It handles the
 * identification exchange, the key exchange and sending and receiving of
 * messages. This class mostly contains the protected fields and methods that
 * extending classes might need to use.
 */
public abstract class BaseSession {
    /**
     * Socket timeout, in milliseconds.
     */
    protected int timeout;

    /**
     * Identifier for this side of connection.
     */
    protected final Header localId;

    /**
     * Received identifier for connection.
     */
    protected Header remoteId;

    /**
     * Socket for this connection.
     */
    protected final Socket socket;

    /**
     * Input stream for this connection.
     */
    protected final EncryptedPacketReader reader;

    /**
     * Output stream for this connection.
     */
    protected final EncryptedPacketWriter writer;

    /**
     * Session identifier, taken from the first key exchange.
     */
    protected volatile byte[] sessionId;

    /**
     * State visitor.
     */
    protected DefaultRequestVisitor state = new DefaultRequestVisitor(this);

    /**
     * Protocol logger.
     */
    protected final ProtocolLogger log;

    /**
     * Whether the session is closed ({@code true}) or not ({@code false}).
     */
    protected volatile boolean closed = false;

    /**
     * Negotiable algorithms to be used during session establishment.
     */
    protected final AlgorithmRegistry algorithms;

    /**
     * Negotiated key exchange to be used during session establishment.
     */
    protected AlgorithmNegotiation keyExchange;

    /**
     * Host key verifier.
     */
    protected ConnectionVerifier settings;

    private static final String[] ERROR_MESSAGES = {decode(toChars("")),
            decode(toChars(""))};

    /**
     * Constructs a new {@code BaseSession} from the specified socket, using
     * customizations present in the {@code SessionConfiguration}.
     *
     * @param socket the socket to use in this session.
     * @param config the configuration parameters to use for maintaining this session.
     * @throws IOException          if an I/O error occurs related to the input and
     *                              output streams.
     */
    protected BaseSession(Socket socket, SessionConfiguration config) throws IOException {
        Assert.notNull(socket);
        Assert.notNull(config);

        algorithms = config.getAlgorithms();
        localId = config.getLocalId();
        this.socket = socket;
        log = config.getProtocolLogger();

        EncryptedPacketReader encryptedPacketReader = new EncryptedPacketReader(
                this.socket.getInputStream(),
                new NullCompression(),
                new NullCipher(),
                new NullMac()
        );
        this.reader = encryptedPacketReader;
        this.reader.setCipher(config.getCipher());
        registerMessages();

        this.writer = new EncryptedPacketWriter(
                this.socket.getOutputStream(),
                new NullCompression(),
                new NullCipher(),
                new NullMac()
        );

        this.settings = config.getConnectionVerifier();
    }

    /**
     * Registers all internal message types for the packet reader.
     * Called from the constructor.
     */
    protected void registerMessages() {
        registerType(1, StatusMessage.class);
        registerType(4, DebugMessage.class);
        registerType(2, IgnoreMessage.class);
        registerType(3, UnimplementedMessage.class);
        registerType(20, KexInitPacket.class);
        registerType(21, NewKeysMessage.class);
        registerType(6, ServiceAcceptMessage.class);
        registerType(5,
                     ServiceRequestMessage.class);
    }

    /**
     * Returns the socket for this session.
     *
     * @return the socket for this session.
     * @see #BaseSession(Socket, SessionConfiguration)
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Starts key re-negotiation in the existing session.
     *
     * @throws IOException if an I/O error occurs.
     */
    public void rekey() throws IOException {
        KexInitPacket ourKexInit = algorithms.createKexInit();

        synchronized (reader) {
            synchronized (writer) {
                state = new DefaultRequestVisitor(this);

        /*
          Send our KexInit.
         */
                sendMessage(ourKexInit);

        /*
          Read the peer's KexInit.
         */
                Message kexInit = receive();
                checkKexInit(kexInit);

        /*
          Run the key exchange.
         */
                runKeyExchange(ourKexInit, (KexInitPacket)kexInit);
            }
        }
    }

    /**
     * Executes the key exchange with a {@code KexInit} already received
     * from the peer.
     *
     * @param clientKexInit the peer's {@code KexInit} request.
     * @throws IOException if an I/O error occurs.
     */
    protected void exchangeKeys(KexInitPacket clientKexInit)
            throws IOException {
        KexInitPacket ourKexInit = algorithms.createKexInit();

        synchronized (reader) {
            synchronized (writer) {
                state = new DefaultRequestVisitor(this);
        /*
          Send our KexInit.
         */
                sendMessage(ourKexInit);

        /*
          Run the key exchange.
         */
                runKeyExchange(ourKexInit, clientKexInit);
            }
        }
    }

    protected void runKeyExchange(KexInitPacket ourKexInit, KexInitPacket clientKexInit) throws IOException {
        try {
            log.logEnd();

            keyExchange = negotiateAlgorithms(ourKexInit, clientKexInit);

            log.logMessage(keyExchange);

            KeyState keys = createKeyExchange();

            // The first exchange hash becomes the session identifier.
            if (sessionId == null) {
                sessionId = keys.getExchangeHash();
            }

            keys.setSessionId(sessionId);

            sendMessage(new NewKeysMessage());
            checkNewKeys(receive());

            applyOutboundKeys(keys);
            applyInboundKeys(keys);

            state = new EstablishedRequestVisitor(this);
            log.logIdle();
        } catch (IOException e) {
            sendErrorStatus(e, 3);
            throw e;
        }
    }

    /**
     * Negotiates the algorithms between our {@code KexInit} and the
     * peer's {@code KexInit}.
     *
     * @param ourKexInit    {@code KexInit} packet sent to the peer.
     * @param clientKexInit {@code KexInit} packet received from the peer.
     * @return the negotiated algorithms.
     * @throws WrappedIOException if the negotiated algorithms are of unsupported kind.
     */
    protected abstract AlgorithmNegotiation negotiateAlgorithms(
            KexInitPacket ourKexInit,
            KexInitPacket clientKexInit
    ) throws WrappedIOException;

    /**
     * Creates the key exchange and key state.
     *
     * @return key state with respect to created key exchange.
     * @throws IOException if an I/O error occurs.
     */
    protected abstract KeyState createKeyExchange() throws IOException;

    /**
     * Applies the specified key state to this sessions output stream.
     *
     * @param keys outbound keys for this session.
     * @throws WrappedIOException if the key state cannot be applied.
     */
    protected abstract void applyOutboundKeys(KeyState keys)
            throws WrappedIOException;

    /**
     * Applies the specified key state to this sessions input stream.
     *
     * @param keys inbound keys for this session.
     * @throws WrappedIOException if the key state cannot be applied.
     */
    protected abstract void applyInboundKeys(KeyState keys) throws WrappedIOException;

    /**
     * Creates a cipher from the client-to-server key and IV.
     *
     * @param newKeys the key state from which the IV and key are created.
     * @param mode    either {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}.
     * @return the cipher.
     * @throws WrappedIOException if the key state cannot be applied.
     */
    protected Cipher createEncryptCipher(KeyState newKeys, int mode)
            throws WrappedIOException {
        String cipher = keyExchange.getClientServerEncryption();
        byte[] key = newKeys.getEncryptionKeyClientToServer(algorithms.getCipherKeySize(cipher));
        byte[] iv = newKeys.getIvClientToServer(algorithms.getCipherBlockSize(cipher));

        return algorithms.createCipher(cipher, key, iv, mode);
    }

    /**
     * Creates a cipher from the server-to-client key and IV.
     *
     * @param newKeys the key state from which the IV and key are created.
     * @param mode    either {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}.
     * @return the cipher.
     * @throws WrappedIOException if the key state cannot be applied.
     */
    protected Cipher createDecryptCipher(KeyState newKeys, int mode)
            throws WrappedIOException {
        String cipher = keyExchange.getClientServerEncryption();
        byte[] key = newKeys.getEncryptionKeyServerToClient(algorithms.getCipherKeySize(cipher));
        byte[] iv = newKeys.getIvServerToClient(algorithms.getCipherBlockSize(cipher));

        return algorithms.createCipher(cipher, key, iv, mode);
    }

    /**
     * Creates a MAC from the client-to-server integrity key.
     *
     * @param newKeys the key state from which the key is created.
     * @return the MAC.
     * @throws WrappedIOException if the key state cannot be applied.
     */
    protected Mac createClientServerMac(KeyState newKeys) throws WrappedIOException {
        String mac = keyExchange.getClientServerMac();
        byte[] key = newKeys.getIntegrityKeyClientToServer(algorithms.getMacKeyLength(mac));

        return algorithms.createMac(mac, key);
    }

    /**
     * Creates a MAC from the server-to-client integrity key.
     *
     * @param newKeys the key state from which the key is created.
     * @return the MAC.
     * @throws WrappedIOException if the key state cannot be applied.
     */
    protected Mac createServerClientMac(KeyState newKeys) throws WrappedIOException {
        String mac = keyExchange.getClientServerMac();
        byte[] key = newKeys.getIntegrityKeyServerToClient(algorithms.getMacKeyLength(mac));

        return algorithms.createMac(mac, key);
    }

    /**
     * Disconnects from the connection and closes I/O streams.
     */
    public void disconnect() {
        if (isClosed()) {
            return;
        }

        closed = true;

        try {
            reader.close();
            writer.close();
            socket.close();
        } catch (Exception e) {
            // Ignore -- this might already have been closed
        } finally {
            log.logBegin();
        }
    }

    /**
     * Returns {@code true} if this session is closed and {@code false} otherwise.
     *
     * @return {@code true} if this session is closed and {@code false} otherwise.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Sends a message.
     *
     * @param message   the message.
     * @throws IOException if an I/O error occurs.
     */
    public void sendMessage(Message message) throws IOException {
        try {
            synchronized (writer) {
                writer.write(message);
                log.logRequest(message);
            }
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }

    /**
     * Reads messages until one is not consumed by the current state visitor.
     *
     * @return that message, or {@code null} at the end of the stream.
     * @throws IOException if an I/O error occurs.
     */
    public Message receive() throws IOException {
        try {
            Message message;

            synchronized (reader) {
                for (message = reader.readPacket(); message != null; message = reader.readPacket()) {
                    log.logResponse(message);

                    if (!state.visit(message)) {
                        break;
                    }
                }
            }
            return message;
        } catch (CompressionException e) {
            sendErrorStatus(e, 6);
            throw e;
        } catch (MacException e) {
            sendErrorStatus(e, 5);
            throw e;
        } catch (IOException e2) {
            handleError(e2);
            throw e2;
        }
    }

    /**
     * Verifies whether the specified message is a {@code KexInit} message
     * and throws otherwise.
     *
     * @param kexInit message to check.
     * @throws WrappedIOException if the message is not a {@code KexInit} message.
     */
    protected void checkKexInit(Message kexInit)
            throws WrappedIOException {
        if (kexInit instanceof KexInitPacket) {
            return;
        }

        throw new WrappedIOException(ERROR_MESSAGES[0] + kexInit);
    }

    /**
     * Returns the identifier of this connection.
     *
     * @return the identifier of this connection.
     */
    public byte[] getSessionId() {
        return sessionId;
    }

    /**
     * Returns the count of bytes sent.
     *
     * @return the count of bytes sent.
     */
    public long getBytesSent() {
        return writer.getByteCount();
    }

    /**
     * Returns the count of bytes received.
     *
     * @return the count of bytes received.
     */
    public long getBytesReceived() {
        return reader.getByteCount();
    }

    /**
     * Returns the negotiated key exchange.
     *
     * @return the negotiated key exchange.
     * @see #runKeyExchange(KexInitPacket, KexInitPacket)
     */
    public AlgorithmNegotiation getKeyExchange() {
        return keyExchange;
    }

    /**
     * Registers a {@code messageClass} with message type {@code messageType}.
     *
     * @param messageType  type of the message.
     * @param messageClass the message class to register.
     */
    public void registerType(int messageType, Class messageClass) {
        reader.registerType(messageType, messageClass);
    }

    /**
     * Removes the registration of a message type, preventing the packet reader
     * from creating objects of type {@code messageType}.
     *
     * @param messageType the message type.
     */
    public void unregisterType(int messageType) {
        reader.unregisterType(messageType);
    }

    /**
     * Returns {@code true} if {@code messageType} is in the reader's registry
     * and {@code false} otherwise.
     *
     * @param messageType the message type.
     * @return {@code true} if {@code messageType} is in the reader's registry.
     */
    public boolean hasType(int messageType) {
        return reader.hasType(messageType);
    }

    public abstract Header createLocalId();

    public abstract Header createRemoteId();

    /**
     * Exchanges headers and verifies compatibility.
     * <p>This method must be called prior to {@link #exchangeKeys(KexInitPacket)}.
     * If it throws an exception, this session has not been established and
     * cannot be used.
     *
     * @throws IOException if an I/O error occurs during exchange.
     */
    protected void exchangeIds() throws IOException {
        try {
            int timeout = socket.getSoTimeout();

            socket.setSoTimeout(this.timeout);

            localId.write(socket.getOutputStream());
            log.logIncoming(localId);

            remoteId = Header.read(socket.getInputStream());

            socket.setSoTimeout(timeout);
        } catch (IOException e) {
            handleError(e);
            throw e;
        }

        log.logOutgoing(remoteId);

        verifyRemoteId();
    }

    /**
     * Verifies this sessions remote id and closes the connection if it fails.
     *
     * @throws IOException if remote id is not supported.
     */
    protected void verifyRemoteId() throws IOException {
        if (localId.matches(remoteId)) {
            return;
        }

        String message = ERROR_MESSAGES[1] + localId.getVersion() + ""
                         + remoteId.getVersion();

        WrappedIOException e = new WrappedIOException(message);

        sendErrorStatus(e, 8);
        throw e;
    }

    /**
     * Checks whether the specified message is a {@code NewKeys} message.
     *
     * @param newKeys the message to check.
     * @throws WrappedIOException if the message is not a {@code NewKeys} message.
     */
    protected void checkNewKeys(Message newKeys)
            throws WrappedIOException {
        if (newKeys instanceof NewKeysMessage) {
            return;
        }

        throw new WrappedIOException(ERROR_MESSAGES[0] + newKeys);
    }

    /**
     * Handles the specified exception.
     * <p>This method disconnects this session.
     *
     * @param e the exception to handle.
     */
    protected void handleError(Exception e) {
        if (isClosed()) {
            return;
        }

        log.error(e.getMessage());
        disconnect();
    }

    /**
     * Sends an error status message to the peer and disconnects.
     *
     * @param e      the exception.
     * @param status the status code.
     * @throws IOException if an I/O error occurs.
     */
    protected void sendErrorStatus(IOException e, int status) throws IOException {
        if (isClosed()) {
            return;
        }

        try {
            sendMessage(new StatusMessage(status, e.getMessage(), ""));
        } catch (Exception e1) {
            // ignore
        } finally {
            handleError(e);
        }
    }

    /**
     * Returns the host key verifier for this session.
     *
     * @return the host key verifier for this session.
     */
    public ConnectionVerifier getSettings() {
        return settings;
    }

    /**
     * First step of reversing the XOR obfuscation of a string constant.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x63;
        }
        return cs;
    }

    /**
     * Reverses the XOR obfuscation of a string constant.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 99;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
