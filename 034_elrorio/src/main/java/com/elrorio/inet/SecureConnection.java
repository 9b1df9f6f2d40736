package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class SecureConnection extends BaseSession {
    protected final boolean server;

    public SecureConnection(ConnectionParameters parameters, SessionSettings settings) throws IOException {
        this(parameters.createSocket(), settings, parameters.getConnectionTimeout());
    }

    protected SecureConnection(Socket socket, SessionSettings settings, int timeout) throws IOException {
        super(socket, settings);
        this.server = settings.isServer();
        this.timeout = timeout;
        this.exchangeIds();
        this.rekey();
    }

    @Override
    public Header createLocalId() {
        return this.localId;
    }

    @Override
    public Header createRemoteId() {
        return this.remoteId;
    }

    public String getUsername() {
        return this.remoteId.getLabel();
    }

    public void send(String serviceName) throws IOException {
        Assert.notNull(serviceName);
        ServiceNameMessage message = new ServiceNameMessage(serviceName);
        synchronized(this.reader) {
            synchronized(this.writer) {
                this.write(message);
                this.checkResponse(this.receive());
            }
        }
    }

    protected void checkResponse(Message message) throws WrappedIOException {
        if(!(message instanceof AcceptedMessage)) {
            throw new WrappedIOException(strings + message);
        }
    }

    @Override
    protected AlgorithmNegotiation createHandshake(KexInitPacket local, KexInitPacket remote) throws WrappedIOException {
        return new AlgorithmNegotiation(local, remote);
    }

    @Override
    protected KeyState createKeyExchange() throws IOException {
        HostKey hostKey = this.algorithmFactory.createHostKey(this.algorithmNames.hostKeyName(), this);
        Algorithm algorithm = this.algorithmFactory.createAlgorithm(this.algorithmNames.algorithmName());
        return hostKey.createKeyState(this.server, algorithm);
    }

    @Override
    protected void initOutbound(KeyState ks) throws WrappedIOException {
        CipherAlgorithm algorithm = this.algorithmFactory.createCipherAlgorithm(this.algorithmNames.readerCipherAlgorithmName(), 2);
        Cipher cipher = this.createReaderCipher(ks, 2);
        Mac mac = this.createReaderMac(ks);
        this.reader.setCipherAlgorithm(algorithm);
        this.reader.setCipher(cipher);
        this.reader.setMac(mac);
    }

    @Override
    protected void initInbound(KeyState ks) throws WrappedIOException {
        CipherAlgorithm algorithm = this.algorithmFactory.createCipherAlgorithm(this.algorithmNames.writerCipherAlgorithmName(), 1);
        Cipher cipher = this.createWriterCipher(ks, 1);
        Mac mac = this.createWriterMac(ks);
        this.writer.setCipherAlgorithm(algorithm);
        this.writer.setCipher(cipher);
        this.writer.setMac(mac);
    }

    // XOR-decodes the characters with a five-value key.
    private static String unscramble(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
            switch(i % 5) {
            case 0:
                key = 56;
                break;
            case 1:
                key = 66;
                break;
            case 2:
                key = 39;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 4;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 4);
        }

        return chars;
    }

    private static final String strings = unscramble(scramble(""));
}
