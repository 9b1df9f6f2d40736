package com.elrorio.inet;

import com.elrorio.SecurityHelper;
import com.elrorio.inet.codec.HandshakeInput;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.protocol.Envelope;
import com.elrorio.inet.protocol.NameListMessage;
import com.elrorio.inet.protocol.NoopMessage;
import com.elrorio.inet.protocol.PassiveMessage;
import com.elrorio.inet.protocol.PortMessage;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DhKeyExchange extends AbstractKeyExchange implements RequestHandler {

    private static final int minModulusBits = 1024;
    private static final int maxModulusBits = 8192;

    public static final int group1Bits;
    public static final int group14Bits;
    public static final int group18Bits;

    private static final String[] strings;

    private final int minBits;      // Minimum modulus bits
    private final int preferredBits;    // Preferred # of modulus bits
    private final int maxBits;      // Maximum modulus bits
    private final boolean verify;

    public static DhKeyExchange create(MessageCodec.Factory codecFactory,
                                       String serviceName,
                                       boolean verify,
                                       String provider) {

        return new DhKeyExchange(
                    codecFactory,
                    serviceName,
                    provider,
                    group1Bits,
                    group14Bits,
                    group18Bits,
                    verify);
    }

    public static DhKeyExchange create(MessageCodec.Factory codecFactory,
                                       String serviceName,
                                       boolean verify,
                                       Provider provider) {

        return new DhKeyExchange(
                    codecFactory,
                    serviceName,
                    provider,
                    group1Bits,
                    group14Bits,
                    group18Bits,
                    verify);
    }

    public static DhKeyExchange create(String serviceName,
                                       boolean verify,
                                       String provider) {

        return create(MessageCodecFactory.createForName(provider), serviceName, verify, provider);
    }

    public static DhKeyExchange create(String serviceName,
                                       boolean verify,
                                       Provider provider) {

        return create(MessageCodecFactory.createForProvider(provider), serviceName, verify, provider);
    }

    public static DhKeyExchange create(String serviceName, boolean verify) {

        return create(serviceName, verify, CipherProvider.getDefault());
    }

    public DhKeyExchange(MessageCodec.Factory codecFactory,
                         String serviceName,
                         Object provider,
                         int minBits,
                         int prefBits,
                         int maxBits,
                         boolean verify) {

        super(codecFactory, serviceName, provider);
        Preconditions.checkArgument(minModulusBits <= minBits && minBits <= prefBits && prefBits <= maxBits && maxBits <= maxModulusBits, strings[3]);
        this.minBits = minBits;
        this.preferredBits = prefBits;
        this.maxBits = maxBits;
        this.verify = verify;
    }

    @Override
    public KeyExchangeParams handle(SyncMessageConnection<Message4> conn, HandshakeInput hi, KeyVerifier keyVerifier) throws Exception {
        codecFactory.update(hi.header);
        conn.write(new NameListMessage(minBits, preferredBits, maxBits));
        NoopMessage dhGex = (NoopMessage)conn.read();
        checkGroup(dhGex.prime, dhGex.generator);
        KeyPair kp = generateKeyPair(dhGex.prime, dhGex.generator);
        DHPrivateKey clientPrivate = (DHPrivateKey)kp.getPrivate();
        DHPublicKey clientPublic = (DHPublicKey)kp.getPublic();

        BigInteger clientPrivateValue = clientPrivate.getX();
        BigInteger clientPublicValue = clientPublic.getY();

        conn.write(new PassiveMessage(clientPublicValue));

        PortMessage portMessage = (PortMessage)conn.read();
        keyVerifier.verifyKey(conn.remoteAddress().inetAddress(), portMessage.serverKey);

        byte[] sharedSecret = computeSharedSecret(clientPrivateValue, portMessage.peerValue, dhGex.prime);
        SecurityHelper ch = createSecurityHelper();
        byte[] sessionId = buildTranscript(
                    ch,
                    hi.clientMail,
                    hi.serverMail,
                    hi.clientLabel,
                    hi.serverLabel,
                    portMessage.extra,
                    minBits,
                    preferredBits,
                    maxBits,
                    dhGex.prime,
                    dhGex.generator,
                    clientPublicValue,
                    portMessage.peerValue,
                    sharedSecret);

        try {
            if (verify) {
                verifySignature(sessionId, portMessage.serverKey, portMessage.envelope);
            }
        }
        catch (Exception e) {
            throw wrapException2(e);
        }

        try {
            return new KeyExchangeParams(ch, sharedSecret, sessionId, portMessage.serverKey);
        }
        catch (Exception e) {
            throw wrapException2(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(serviceName)
                .append('\'')
                .append(strings[4])
                .append(provider)
                .append('\'')
                .append(strings[0])
                .append(minBits)
                .append(strings[5])
                .append(preferredBits)
                .append(strings[1])
                .append(maxBits)
                .append('}')
                .toString();
    }

    private void checkGroup(BigInteger prime, BigInteger generator) throws Exception {
        if (prime == null || generator == null || prime.signum() <= 0) {
            throw new Exception("Invalid DH group");
        }
        int bits = prime.bitLength();
        if (bits < minBits || bits > maxBits || !isValidPublicValue(generator, prime)) {
            throw new Exception("Invalid DH group");
        }
    }

    protected void verifySignature(byte[] sessionId, PublicKey serverKey, Envelope envelope) throws Exception {
        Signer signer;

        try {
            if (provider instanceof String) {
                signer = AuthHelper.applyPassword(new HeaderSet(), (String)provider);
            }
            else if (provider instanceof Provider) {
                signer = AuthHelper.applyProvider(new HeaderSet(), (Provider)provider);
            }
            else {
                signer = AuthHelper.applyPassword(new HeaderSet(), (String)null);
            }
        }
        catch (Exception e) {
            throw wrapException2(e);
        }

        signer.verify(sessionId, serverKey, envelope);
    }

    // decodes the string table: each part is a run of length-prefixed chunks
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 12;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 93;
                        break;
                    default:
                        mask = 81;
                        break;
                }

                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\f';
            position = -1;
            key = 125;
            secondPart = true;
        }

        strings = decoded;
        group1Bits = DhGroups.GROUP_1.prime.bitLength();
        group14Bits = DhGroups.GROUP_14.prime.bitLength();
        group18Bits = DhGroups.GROUP_18.prime.bitLength();
    }

    private static Exception wrapException2(Exception ex) {
        return ex;
    }
}
