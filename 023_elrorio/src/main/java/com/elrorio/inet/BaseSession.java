package com.elrorio.inet;

import com.elrorio.inet.ssh.transport.HostKeyVerifier;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;

public abstract class BaseSession {

    protected final VersionRecord localBanner;
    protected VersionRecord remoteBanner;
    protected final Socket socket;

    protected final EncryptedPacketReader reader;
    protected final EncryptedPacketWriter writer;

    protected volatile byte[] sessionId;

    protected ConnectionVisitor state;

    protected final RecordLogger listener;

    protected volatile boolean closed = false;

    protected final AlgorithmRegistry config;
    protected AlgorithmNegotiation negotiated;

    protected HostKeyVerifier hostKeys;

    protected int timeout;

    protected BaseSession(Socket socket, ClientSettings clientSettings) throws IOException {
        this.state = new ConnectionVisitor(this);

        Assert.notNull(socket);
        Assert.notNull(clientSettings);

        this.config = clientSettings.getRegistry();
        this.localBanner = clientSettings.createCredentials();
        this.socket = socket;
        this.listener = clientSettings.createLogger();

        this.reader = new EncryptedPacketReader(this.socket.getInputStream(), new IdentityCodec(), new NullCipher(),
                new NullMac());
        this.reader.setVerifyMac(clientSettings.isVerbose());

        registerPackets();

        this.writer = new EncryptedPacketWriter(this.socket.getOutputStream(),
                                                new IdentityCodec(),
                                                new NullCipher(),
                                                new NullMac());

        this.hostKeys = clientSettings.getSink();
    }

    protected void registerPackets() {
        registerPacket(1, LocalizedReason.class);
        registerPacket(4, DebugMessage.class);
        registerPacket(2, IgnoreMessage.class);
        registerPacket(3, MessageNumberPacket.class);
        registerPacket(20, KexInitPacket.class);
        registerPacket(21, EmptyMessage.class);
        registerPacket(6, ServiceNameMessage.class);
        registerPacket(5, ServiceRequest.class);
    }

    public Socket getSocket() {
        return socket;
    }

    public void rekey() throws IOException {
        KexInitPacket ours = config.buildKexInit();

        synchronized (reader) {
            synchronized (writer) {
                state = new ConnectionVisitor(this);
                send(ours);
                Message message = receive();

                checkKexInit(message);

                KexInitPacket theirs = (KexInitPacket) message;

                performKeyExchange(ours, theirs);
            }
        }
    }

    protected void beginKeyExchange(KexInitPacket theirs) throws IOException {
        KexInitPacket ours = config.buildKexInit();

        synchronized (reader) {
            synchronized (writer) {
                state = new ConnectionVisitor(this);
                send(ours);

                performKeyExchange(ours, theirs);
            }
        }
    }

    protected void performKeyExchange(KexInitPacket ours, KexInitPacket theirs) throws IOException {
        try {
            listener.logShutdown();
            negotiated = negotiateAlgorithms(ours, theirs);
            listener.logEvent(negotiated);
            KeyDerivation derivation = createKeys();

            // The first exchange hash becomes the session id for all later exchanges.
            if (sessionId == null) {
                sessionId = derivation.getExchangeHash();
            }

            derivation.setSessionId(sessionId);

            send(new EmptyMessage());
            Message message = receive();

            checkNewKeys(message);

            setupEncryption(derivation);
            setupDecryption(derivation);
            state = new ExceptionSafeHandler(this);
            listener.logIdle();
        } catch (IOException e) {
            handleIoError(e, 3);
            throw e;
        }
    }

    protected abstract AlgorithmNegotiation negotiateAlgorithms(KexInitPacket ours, KexInitPacket theirs) throws
                                                                                                          ProtocolIOException;

    protected abstract KeyDerivation createKeys() throws IOException;

    protected abstract void setupEncryption(KeyDerivation keys) throws ProtocolIOException;

    protected abstract void setupDecryption(KeyDerivation keys) throws ProtocolIOException;

    protected Cipher createEncryptCipher(KeyDerivation keys, int cipherMode) throws ProtocolIOException {
        String cipherName = negotiated.getClientServerEncryption();
        byte[] key = keys.clientToServerKey(config.getCipherKeySize(cipherName));
        byte[] iv = keys.clientToServerIv(config.getCipherBlockSize(cipherName));
        return config.createCipher(cipherName, key, iv, cipherMode);
    }

    protected Cipher createDecryptCipher(KeyDerivation keys, int cipherMode) throws ProtocolIOException {
        String cipherName = negotiated.getClientServerEncryption();
        byte[] key = keys.serverToClientKey(config.getCipherKeySize(cipherName));
        byte[] iv = keys.serverToClientIv(config.getCipherBlockSize(cipherName));
        return config.createCipher(cipherName, key, iv, cipherMode);
    }

    protected Mac createOutMac(KeyDerivation keys) throws ProtocolIOException {
        String macName = negotiated.getClientServerMac();
        byte[] macKey = keys.clientToServerMacKey(config.getMacLength(macName));
        return config.createMac(macName, macKey);
    }

    protected Mac createInMac(KeyDerivation keys) throws ProtocolIOException {
        String macName = negotiated.getClientServerMac();
        byte[] macKey = keys.serverToClientMacKey(config.getMacLength(macName));
        return config.createMac(macName, macKey);
    }

    @SuppressWarnings({"EmptyCatchBlock"})
    public void close() {
        if (isClosed()) {
            return;
        }

        closed = true;

        try {
            reader.close();
            writer.close();
            socket.close();
        } catch (Exception ignored) {
        } finally {
            listener.logStartup();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void send(Message message) throws IOException {
        try {
            synchronized (writer) {
                writer.write(message);
                listener.logNotice(message);
            }
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }

    public Message receive() throws IOException {
        try {
            Message message = null;

            synchronized (reader) {
                message = reader.readPacket();

                // Keep reading while the current state consumes the message.
                while (message != null) {
                    listener.logNoticeDetail(message);

                    if (!state.visit(message)) {
                        break;
                    }

                    message = reader.readPacket();
                }
            }

            return message;
        } catch (PacketFormatException packetError) {
            handleIoError(packetError, 6);
            throw packetError;
        } catch (StreamClosedException streamError) {
            handleIoError(streamError, 5);
            throw streamError;
        } catch (IOException e) {
            handleError(e);
            throw e;
        }
    }

    protected void checkKexInit(Message message) throws ProtocolIOException {
        if (!(message instanceof KexInitPacket)) {
            throw new ProtocolIOException(strings[1] + message);
        }
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    public long getBytesSent() {
        return this.writer.getBytesWritten();
    }

    public long getBytesReceived() {
        return this.reader.getBytesRead();
    }

    public AlgorithmNegotiation getNegotiated() {
        return negotiated;
    }

    public void registerPacket(int id, Class messageClass) {
        reader.registerType(id, messageClass);
    }

    public void unregisterPacket(int id) {
        reader.unregisterType(id);
    }

    public boolean isPacketRegistered(int id) {
        return reader.hasType(id);
    }

    public abstract VersionRecord createLocalBanner();

    public abstract VersionRecord createRemoteBanner();

    protected void readRemoteBanner() throws IOException {
        try {
            final int soTimeout = socket.getSoTimeout();

            socket.setSoTimeout(timeout);

            localBanner.write(socket.getOutputStream());
            listener.logRecord(localBanner);
            remoteBanner = VersionRecord.read(socket.getInputStream());

            socket.setSoTimeout(soTimeout);
        } catch (IOException e) {
            handleError(e);
            throw e;
        }

        listener.logRecordDetail(remoteBanner);
        checkRemoteBanner();
    }

    protected void checkRemoteBanner() throws IOException {
        if (!localBanner.isCompatible(remoteBanner)) {
            String message = strings[0] + localBanner.getVersion() + "" + remoteBanner.getVersion();
            ProtocolIOException ex = new ProtocolIOException(message);
            handleIoError(ex, 8);
            throw ex;
        }
    }

    protected void checkNewKeys(Message message) throws ProtocolIOException {
        if (!(message instanceof EmptyMessage)) {
            throw new ProtocolIOException(strings[1] + message);
        }
    }

    protected void handleError(Exception error) {
        if (isClosed()) {
            return;
        }

        listener.error(error.getMessage());

        close();
    }

    protected void handleIoError(IOException error, int code) throws IOException {
        if (isClosed()) {
            return;
        }

        try {
            send(new LocalizedReason(code, error.getMessage(), ""));
        } catch (Exception ignored) {
        } finally {
            handleError(error);
        }
    }

    public HostKeyVerifier getHostKeys() {
        return hostKeys;
    }

    private static final String[] strings = {xorDecode(xorChars("")), xorDecode(xorChars(""))};

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 'X';
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 20 :
                                i % 5 == 1 ? 115 :
                                i % 5 == 2 ? 19 :
                                i % 5 == 3 ? 119 :
                                88);
        }
        return new String(chars).intern();
    }
}
