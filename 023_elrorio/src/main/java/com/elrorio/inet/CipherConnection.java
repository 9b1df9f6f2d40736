package com.elrorio.inet;

import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class CipherConnection extends BaseSession {

    protected final boolean secure;

    public CipherConnection(final ConnectionParameters info,
                            final ClientSettings settings)
            throws IOException {

        this(info.createSocket(), settings, info.getConnectionTimeout());
    }


    protected CipherConnection(final Socket s, final ClientSettings cfg, final int timeout)
            throws IOException {

        super(s, cfg);
        this.secure = cfg.isDebug();
        this.timeout = timeout;

        readRemoteBanner();
        rekey();
    }

    @Override
    public VersionRecord createLocalBanner() {

        return localBanner;
    }


    @Override
    public VersionRecord createRemoteBanner() {

        return remoteBanner;
    }


    public String getName() {

        return remoteBanner.getKey();
    }


    public void sendMessage(final String message)
            throws IOException {

        Assert.notNull(message);

        final ServiceRequest request = new ServiceRequest(message);
        synchronized (reader) {
            synchronized (writer) {

                send(request);
                verifyResponse(receive());
            }
        }
    }


    protected void verifyResponse(final Message message)
        throws ProtocolIOException {

        if (!(message instanceof ServiceNameMessage)) {
            throw new ProtocolIOException(encodedString + message);
        }
    }


    @Override
    protected AlgorithmNegotiation negotiateAlgorithms(final KexInitPacket clientKex,
                                                       final KexInitPacket serverKex)
            throws ProtocolIOException {

        return new AlgorithmNegotiation(clientKex, serverKex);
    }


    @Override
    protected KeyExchangeResult createKeys()
            throws IOException {

        final KeyExchange key = algorithmFactory.createKeyExchange(negotiated.getKexAlgorithms(), this);
        final HostKeyAlgorithm host = algorithmFactory.createHostKeyAlgorithm(negotiated.getServerHostKeyAlgorithms());
        return key.perform(secure, host);
    }


    @Override
    protected void setupEncryption(final KeyExchangeResult keys)
            throws ProtocolIOException {

        final AbstractCipher compression =
                algorithmFactory.createCompression(negotiated.getServerClientCompression(), 2);
        final javax.crypto.Cipher cipher =
                createDecryptCipher(keys, 2);
        final javax.crypto.Mac mac = createInMac(keys);

        reader.setCompression(compression);
        reader.setCipher(cipher);
        reader.setMac(mac);
    }


    @Override
    protected void setupDecryption(final KeyExchangeResult keys)
            throws ProtocolIOException {

        final AbstractCipher compression =
                algorithmFactory.createCompression(negotiated.getClientServerCompression(), 1);
        final javax.crypto.Cipher cipher = createEncryptCipher(keys, 1);
        final javax.crypto.Mac mac = createOutMac(keys);

        writer.setCompression(compression);
        writer.setCipher(cipher);
        writer.setMac(mac);
    }

    private static final String encodedString = decodeXorChars(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 0x0e);
        }
        return cs;
    }

    private static String decodeXorChars(char[] cs) {
        for (int i = 0, length = cs.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x45;
                    break;
                case 1:
                    mask = 0x02;
                    break;
                case 2:
                    mask = 0x4e;
                    break;
                case 3:
                    mask = 0x4d;
                    break;
                default:
                    mask = 0x0e;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

}
