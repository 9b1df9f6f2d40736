package com.elrorio.inet;

import com.elrorio.CryptoProvider;
import com.elrorio.SecurityHelper;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.protocol.SystemMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public abstract class AbstractKeyExchange {

    protected static final int maxKeyAttempts = 100;
    protected static final String keyAgreementAlgorithm;
    private static final String[] strings;

    protected final MessageCodec.Factory codecFactory;
    protected final String serviceName;
    protected final Object provider;

    public AbstractKeyExchange(MessageCodec.Factory codecFactory, String serviceName, Object provider) {
        Preconditions.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
        Preconditions.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
        this.provider = provider;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[2])
                .append(serviceName)
                .append('\'')
                .append(strings[1])
                .append(provider)
                .append('\'')
                .append('}')
                .toString();
    }

    protected KeyPair generateKeyPair(BigInteger prime, BigInteger generator) throws Exception {
        KeyPairGenerator gen;

        try {
            if (provider instanceof String) {
                gen = KeyPairGenerator.getInstance(strings[0], (String)provider);
            }
            else if (provider instanceof Provider) {
                gen = KeyPairGenerator.getInstance(keyAgreementAlgorithm, (Provider)provider);
            }
            else {
                gen = KeyPairGenerator.getInstance(keyAgreementAlgorithm);
            }
        }
        catch (Exception e) {
            throw wrapException(e);
        }

        gen.initialize(new DHParameterSpec(prime, generator));

        for (int x=0; x < maxKeyAttempts; x++) {
            KeyPair kp = gen.genKeyPair();
            DHPublicKey pubKey = (DHPublicKey)kp.getPublic();
            BigInteger pubValue = pubKey.getY();

            try {
                if (isValidPublicValue(pubValue, prime)) {
                    return kp;
                }
            }
            catch (Exception e) {
                throw wrapException(e);
            }
        }

        throw new Exception(strings[3]);
    }

    protected boolean isValidPublicValue(BigInteger y, BigInteger p) {
        return y.compareTo(BigInteger.ONE) > 0 && y.compareTo(p.subtract(BigInteger.ONE)) < 0;
    }

    protected SecurityHelper createSecurityHelper() throws Exception {
        try {
            if (provider instanceof String) {
                return SecurityHelper.create(serviceName, (String)provider);
            }
        }
        catch (Exception e) {
            throw wrapException(e);
        }

        try {
            if (provider instanceof Provider) {
                return SecurityHelper.create(serviceName, (Provider)provider);
            }
        }
        catch (Exception e) {
            throw wrapException(e);
        }

        return SecurityHelper.create(serviceName, (String)null);
    }

    protected byte[] computeSharedSecret(BigInteger privateValue, BigInteger peerValue, BigInteger prime) throws Exception {
        BigInteger shared = peerValue.modPow(privateValue, prime);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        BigIntegers.writeBigInteger(shared, buf);

        return buf.toByteArray();
    }

    protected byte[] buildTranscript(
            CryptoProvider securityHelper,
            MailMessage clientLabel,
            MailMessage serverLabel,
            SystemMessage clientKexInit,
            SystemMessage serverKexInit,
            byte[] serverKey,
            Integer min,
            Integer pref,
            Integer max,
            BigInteger prime,
            BigInteger generator,
            BigInteger clientPublic,
            BigInteger serverPublic,
            byte[] sharedSecret) throws Exception {

        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        try {
            StreamText.writeBytes(clientLabel.data, buf);
            StreamText.writeBytes(serverLabel.data, buf);
            StreamText.writeBytes(clientKexInit.bytes, buf);
            StreamText.writeBytes(serverKexInit.bytes, buf);
            StreamText.writeBytes(serverKey, buf);

            if (min != null) {
                IntStreams.writeInt(min.intValue(), buf);
            }
        }
        catch (Exception e) {
            throw wrapException(e);
        }

        try {
            IntStreams.writeInt(pref.intValue(), buf);

            if (max != null) {
                IntStreams.writeInt(max.intValue(), buf);
            }
        }
        catch (Exception e) {
            throw wrapException(e);
        }

        BigIntegers.writeBigInteger(prime, buf);
        BigIntegers.writeBigInteger(generator, buf);
        BigIntegers.writeBigInteger(clientPublic, buf);
        BigIntegers.writeBigInteger(serverPublic, buf);
        buf.write(sharedSecret);

        return securityHelper.createDigest().update(buf.getBuffer(), 0, buf.size()).digest();
    }

    protected byte[] encodePublicKey(PublicKey publicKey) throws Exception {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        DataCodec codec;

        try {
            if (provider instanceof String) {
                codec = DataCodecFactory.create(new PublicKeyCodec(), (String)provider);
            }
            else if (provider instanceof Provider) {
                codec = DataCodecFactory.create(new PublicKeyCodec(), (Provider)provider);
            }
            else {
                codec = DataCodecFactory.create(new PublicKeyCodec(), (String)null);
            }
        }
        catch (Exception e) {
            throw wrapException(e);
        }

        codec.write(publicKey, key);

        return key.toBytes();
    }

    // decodes the string table: each part is a run of length-prefixed chunks
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 95;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int mask;

                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 33;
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
            chunkLength = '#';
            position = -1;
            key = 7;
            secondPart = true;
        }

        strings = decoded;
        keyAgreementAlgorithm = AbstractKeyExchange.strings[4];
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }
}
