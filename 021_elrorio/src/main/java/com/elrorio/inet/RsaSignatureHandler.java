package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RsaSignatureHandler implements MessageHandler, PublicKeyResponseHandler, HostKeyHandler, SignDataEventHandler, SignatureBlobEventHandler, SignedPayloadEventVisitor {
    private static final String magic;
    private static final String keyAlgorithm;
    private static final String signatureAlgorithm;

    private final String provider;
    private final Logger logger;

    static {
        magic = xorDecode(toXorChars(""));
        keyAlgorithm = xorDecode(toXorChars(""));
        signatureAlgorithm = xorDecode(toXorChars(""));

        labels = new String[] {
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))

        };
    }

    private static final String[] labels;

    public RsaSignatureHandler(String provider) {
        Assert.notNull(provider);

        this.provider = provider;
        this.logger = Logger.getLogger(labels[3]);
    }


    public void handle(RequestEvent event) {
        Session session = event.getRequest();

        session.bind(PublicKeyResponse.class, this);
        session.bind(HostKeyEvent.class, this);
        session.bind(SignDataEvent.class, this);
        session.bind(SignatureBlobEvent.class, this);
        session.bind(SignedPayloadEvent.class, this);
    }

    public void sendPublicKey(PublicKeyResponse e) {
        PublicKey key = e.getPublicKey();

        if (!(key instanceof RSAPublicKey)) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RSAPublicKey rsaKey = (RSAPublicKey) key;

        try {
            BytesIo.writeString(magic, labels[1], out);
            MpIntIo.write(rsaKey.getPublicExponent().toByteArray(), out);
            MpIntIo.write(rsaKey.getModulus().toByteArray(), out);

            e.setResponse(out.toByteArray());
        } catch (Throwable error) {
            logger.log(Level.WARNING, labels[6], error);
        }

    }

    public void handle(HostKeyEvent e) {
        if (!magic.equals(e.getHost())) {
            return;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(e.getEncodedKey());

        try {
            String header = BytesIo.readString(in, labels[1]);
            Assert.isTrue(header.equals(magic), labels[2]);

            BigInteger exponent = new BigInteger(MpIntIo.read(in));
            BigInteger modulus = new BigInteger(MpIntIo.read(in));

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);

            KeyFactory factory = KeyFactory.getInstance(keyAlgorithm);
            e.setPublicKey(factory.generatePublic(keySpec));
        } catch (Throwable error) {
            logger.log(Level.WARNING, labels[0], error);
        }

    }

    public void signMessage(SignDataEvent e) {
        PrivateKey key = e.getPrivateKey();

        if (!(key instanceof RSAPrivateKey)) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            Signature signature = provider.length() > 0 ?
                    Signature.getInstance(signatureAlgorithm, provider) :
                    Signature.getInstance(signatureAlgorithm);


            signature.initSign(key);
            signature.update(e.getData());

            byte[] signatureBytes = signature.sign();

            BytesIo.writeString(magic, labels[1], out);
            BytesIo.writeBytes(signatureBytes, out);

            e.setSignature(out.toByteArray());
        } catch (Throwable error) {
            logger.log(Level.WARNING, labels[5], error);
        }
    }

    public void unwrapIncoming(SignatureBlobEvent e) {
        try {
            e.setSignature(stripHeader(e.getBlob()));
        } catch (Throwable error) {
            logger.log(Level.WARNING, labels[7], error);
        }
    }

    public void verifySignature(SignedPayloadEvent e) {
        PublicKey publicKey = e.getPublicKey();

        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        try {
            Signature signature = provider.length() > 0 ?
                    Signature.getInstance(signatureAlgorithm, provider) :
                    Signature.getInstance(signatureAlgorithm);

            signature.initVerify(publicKey);
            signature.update(e.getPayload());

            if (signature.verify(stripHeader(e.getSignature()))) {
                e.setHandled();
            }
        } catch (Throwable error) {
            logger.log(Level.WARNING, labels[8], error);
        }

    }

    private byte[] stripHeader(byte[] array) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(array);

        String header = BytesIo.readString(in, labels[1]);

        if (!header.equals(magic)) {
            throw new IOException(labels[4]);
        }

        return BytesIo.readBytes(in);
    }

    private static char[] toXorChars(String label) {
        char[] chars = label.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 27;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int pos = 0; pos < len; ++pos) {
            chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 95 :
                    (pos % 5 == 1 ? 80 :
                            (pos % 5 == 2 ? 7 :
                                    pos % 5 == 3 ? 48 : 27))));
        }
        return new String(chars).intern();
    }
}
