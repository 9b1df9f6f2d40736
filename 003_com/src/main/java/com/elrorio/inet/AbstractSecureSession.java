package com.elrorio.inet;

import com.elrorio.inet.session.VersionExchange;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;

public abstract class AbstractSecureSession {
    private static final int[] key = {0x12, 0x3D, 0x5A, 0x68, 0x0B};
    private static final String separator = "";
    protected int timeout;
    protected final ServerReply localVersion;
    protected ServerReply remoteVersion;
    protected final Socket socket;
    protected final PacketReader inbound;
    protected final PacketWriter outbound;
    protected volatile byte[] sessionId;
    protected MessageFilter messageFilter = new MessageFilter(this);
    protected final SessionLogger logger;
    protected volatile boolean closed;
    protected final AlgorithmRegistry algorithms;
    protected NegotiatedAlgorithms negotiated;
    protected VersionExchange verifier;
    private static final String[] strings = {
            decodeXor(toKeyChars("")),
            decodeXor(toKeyChars(""))
    };

    protected AbstractSecureSession(Socket socket, LoggerConfig config) throws IOException {
        Assert.notNull(socket);
        Assert.notNull(config);
        this.closed = false;
        this.algorithms = config.getFormatter();
        this.localVersion = config.toConfig();
        this.socket = socket;
        this.logger = config.buildLogger();
        this.inbound =
                new PacketReader(this.socket.getInputStream(), new NullCompression(), new NullCipher(), new NullMac());
        this.inbound.setTimestamps(config.getTimestamps());
        registerMessageTypes();
        this.outbound =
                new PacketWriter(this.socket.getOutputStream(), new NullCompression(), new NullCipher(), new NullMac());
        this.verifier = config.getHandler();
    }

    protected void registerMessageTypes() {
        registerMessageType(1, DisconnectMessage.class);
        registerMessageType(4, IgnoreMessage.class);
        registerMessageType(2, UnimplementedMessage.class);
        registerMessageType(3, MessageNumber.class);
        registerMessageType(20, KexInitPacket.class);
        registerMessageType(21, NewKeysMessage.class);
        registerMessageType(6, ServiceRequestMessage.class);
        registerMessageType(5, ServiceAcceptMessage.class);
    }

    public Socket getSocket() {
        return this.socket;
    }

    public void rekey() throws IOException {
        KexInitPacket localKex = this.algorithms.createKexInitPacket();
        synchronized (this.inbound) {
            synchronized (this.outbound) {
                this.messageFilter = new MessageFilter(this);
                send(localKex);
                ProtocolMessage reply = receive();
                checkKeyExchangeMessage(reply);
                performKeyExchange(localKex, (KexInitPacket) reply);
            }
        }
    }

    protected void startKeyExchange(KexInitPacket remoteKex) throws IOException {
        KexInitPacket localKex = this.algorithms.createKexInitPacket();
        synchronized (this.inbound) {
            synchronized (this.outbound) {
                this.messageFilter = new MessageFilter(this);
                send(localKex);
                performKeyExchange(localKex, remoteKex);
            }
        }
    }

    protected void performKeyExchange(KexInitPacket localKex, KexInitPacket remoteKex)
            throws IOException {
        try {
            this.logger.keyExchangeStarted();
            this.negotiated = negotiate(localKex, remoteKex);
            this.logger.algorithmsNegotiated(this.negotiated);
            KeyMaterial keyMaterial = createKeyMaterial();
            if (sessionId == null) {
                this.sessionId = keyMaterial.getExchangeHash();
            }
            keyMaterial.setSessionId(this.sessionId);
            send(new NewKeysMessage());
            ProtocolMessage message = receive();
            checkNewKeysMessage(message);
            applyInboundKeys(keyMaterial);
            applyOutboundKeys(keyMaterial);
            this.messageFilter = new EstablishedState(this);
            this.logger.keyExchangeCompleted();
        } catch (IOException e) {
            handleIOException(e, 3);
            throw e;
        }
    }

    protected abstract NegotiatedAlgorithms negotiate(KexInitPacket localKex,
                                                      KexInitPacket remoteKex)
            throws WrappedIOException;

    protected abstract KeyMaterial createKeyMaterial() throws IOException;

    protected abstract void applyInboundKeys(KeyMaterial keyMaterial) throws WrappedIOException;

    protected abstract void applyOutboundKeys(KeyMaterial keyMaterial) throws WrappedIOException;

    protected Cipher createInboundCipher(KeyMaterial keyMaterial, int mode) throws WrappedIOException {
        String cipherName = this.negotiated.getCipher();
        int keySize = this.algorithms.getCipherKeySize(cipherName);
        byte[] key = keyMaterial.inboundKey(keySize);
        int blockSize = this.algorithms.getCipherBlockSize(cipherName);
        byte[] iv = keyMaterial.inboundIv(blockSize);
        return this.algorithms.createCipher(cipherName, key, iv, mode);
    }

    protected Cipher createOutboundCipher(KeyMaterial keyMaterial, int mode) throws WrappedIOException {
        String cipherName = this.negotiated.getCipher();
        int keySize = this.algorithms.getCipherKeySize(cipherName);
        byte[] key = keyMaterial.outboundKey(keySize);
        int blockSize = this.algorithms.getCipherBlockSize(cipherName);
        byte[] iv = keyMaterial.outboundIv(blockSize);
        return this.algorithms.createCipher(cipherName, key, iv, mode);
    }

    protected Mac createInboundMac(KeyMaterial keyMaterial) throws WrappedIOException {
        String macName = this.negotiated.getMac();
        int keySize = this.algorithms.getMacSize(macName);
        byte[] key = keyMaterial.inboundMacKey(keySize);
        return this.algorithms.createMac(macName, key);
    }

    protected Mac createOutboundMac(KeyMaterial keyMaterial) throws WrappedIOException {
        String macName = this.negotiated.getMac();
        int keySize = this.algorithms.getMacSize(macName);
        byte[] key = keyMaterial.outboundMacKey(keySize);
        return this.algorithms.createMac(macName, key);
    }

    public void close() {
        if (isClosed())
            return;
        this.closed = true;
        try {
            this.inbound.close();
            this.outbound.close();
            this.socket.close();
        } catch (Exception e) {
            this.logger.error(e);
        } finally {
            this.logger.sessionClosed();
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void send(ProtocolMessage message) throws IOException {
        try {
            synchronized (this.outbound) {
                this.outbound.writeMessage(message);
                this.logger.messageSent(message);
            }
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }

    public ProtocolMessage receive() throws IOException {
        try {
            ProtocolMessage message = null;
            synchronized (this.inbound) {
                message = this.inbound.readMessage();
                while (message != null) {
                    this.logger.messageReceived(message);
                    // messages consumed by the filter are skipped
                    if (!this.messageFilter.consume(message))
                        break;
                    message = this.inbound.readMessage();
                }
            }
            return message;
        } catch (ChannelClosedException e) {
            handleIOException(e, 6);
            throw e;
        } catch (InvalidPacketException e) {
            handleIOException(e, 5);
            throw e;
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }

    protected void checkKeyExchangeMessage(ProtocolMessage message) throws WrappedIOException {
        if (!(message instanceof KexInitPacket))
            throw new WrappedIOException(strings[0] + message);
    }

    public byte[] getSessionId() {
        return this.sessionId;
    }

    public long getBytesSent() {
        return this.outbound.getByteCount();
    }

    public long getBytesReceived() {
        return this.inbound.getByteCount();
    }

    public NegotiatedAlgorithms getNegotiated() {
        return this.negotiated;
    }

    public void registerMessageType(int code, Class id) {
        this.inbound.registerMessage(code, id);
    }

    public void unregisterMessageType(int code) {
        this.inbound.unregisterMessage(code);
    }

    public boolean hasMessageType(int code) {
        return this.inbound.isMessageRegistered(code);
    }

    public abstract ServerReply getLocalVersion();

    public abstract ServerReply getRemoteVersion();

    protected void exchangeVersions() throws IOException {
        try {
            int oldTimeout = this.socket.getSoTimeout();
            this.socket.setSoTimeout(this.timeout);
            this.localVersion.writeTo(this.socket.getOutputStream());
            this.logger.localVersionSent(this.localVersion);
            this.remoteVersion = ServerReply.parse(this.socket.getInputStream());
            this.socket.setSoTimeout(oldTimeout);
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
        this.logger.remoteVersionReceived(this.remoteVersion);
        verifyVersion();
    }

    protected void verifyVersion() throws IOException {
        if (this.localVersion.isCompatible(this.remoteVersion))
            return;
        String message = strings[1] + this.localVersion.getVersion() + separator +
                this.remoteVersion.getVersion();
        WrappedIOException exception = new WrappedIOException(message);
        handleIOException(exception, 8);
        throw exception;
    }

    protected void checkNewKeysMessage(ProtocolMessage message) throws WrappedIOException {
        if (!(message instanceof NewKeysMessage)) {
            throw new WrappedIOException(strings[0] + message);
        }
    }

    protected void handleError(Exception e) {
        if (isClosed())
            return;
        this.logger.error(e.getMessage());
        close();
    }

    protected void handleIOException(IOException exception, int disconnectCode) throws IOException {
        if (isClosed())
            return;
        try {
            send(new DisconnectMessage(disconnectCode, exception.getMessage(), ""));
        } catch (Exception exception1) {
        } finally {
            handleError(exception);
        }
    }

    public VersionExchange getVerifier() {
        return this.verifier;
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x0B);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i % 5]));
        }
        return new String(data).intern();
    }
}
