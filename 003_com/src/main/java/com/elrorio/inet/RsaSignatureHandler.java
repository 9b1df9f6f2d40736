package com.elrorio.inet;

import com.elrorio.util.Assert;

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

public class RsaSignatureHandler implements SessionHandler, PublicKeyRequestListener, PublicKeyResponseListener,
        SignRequestListener, UnwrapRequestListener, VerifyRequestListener {

    private final Logger logger;
    private final String provider;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};
    private static final String signatureHeader = decode(toChars(""));
    private static final String keyFactoryAlgorithm = decode(toChars(""));
    private static final String signatureAlgorithm = decode(toChars(""));

    public RsaSignatureHandler(String provider) {
        Assert.notNull(provider);
        this.provider = provider;
        logger = Logger.getLogger(strings[1]);
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(PublicKeyRequest.class, this);
        connection.bind(PublicKeyResponse.class, this);
        connection.bind(SignRequest.class, this);
        connection.bind(UnwrapRequest.class, this);
        connection.bind(VerifyRequest.class, this);
    }

    public void sendPublicKey(PublicKeyRequest publicKeyRequest) {
        PublicKey publicKey = publicKeyRequest.getKey();
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        RSAPublicKey rsaPublicKey = (RSAPublicKey)publicKey;
        try {
            StringIO.writeString(signatureHeader, strings[4], byteArrayOutputStream);
            MpInt.writeBytes(rsaPublicKey.getPublicExponent().toByteArray(), byteArrayOutputStream);
            MpInt.writeBytes(rsaPublicKey.getModulus().toByteArray(), byteArrayOutputStream);
            publicKeyRequest.setEncodedKey(byteArrayOutputStream.toByteArray());
        }
        catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[3], throwable);
        }
    }

    public void receivePublicKey(PublicKeyResponse publicKeyResponse) {
        if (!signatureHeader.equals(publicKeyResponse.getKeyType()))
            return;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(publicKeyResponse.getEncodedKey());
        try {
            Assert.isTrue(StringIO.readString(inputStream, strings[4]).equals(signatureHeader), strings[5]);
            BigInteger publicExponent = new BigInteger(MpInt.readBytes(inputStream));
            BigInteger modulus = new BigInteger(MpInt.readBytes(inputStream));
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
            KeyFactory keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm);
            publicKeyResponse.setKey(keyFactory.generatePublic(rsaPublicKeySpec));
        }
        catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[6], throwable);
        }
    }

    public void signPayload(SignRequest signRequest) {
        PrivateKey privateKey = signRequest.getKey();
        if (!(privateKey instanceof RSAPrivateKey)) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            Signature signature;
            if (provider.length() > 0) {
                signature = Signature.getInstance(signatureAlgorithm, provider);
            }
            else {
                signature = Signature.getInstance(signatureAlgorithm);
            }
            signature.initSign(privateKey);
            signature.update(signRequest.getData());
            byte[] signatureBytes = signature.sign();
            StringIO.writeString(signatureHeader, strings[4], byteArrayOutputStream);
            StringIO.writeBytes(signatureBytes, byteArrayOutputStream);
            signRequest.setSignature(byteArrayOutputStream.toByteArray());
        }
        catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[7], throwable);
        }
    }

    public void unwrapPayload(UnwrapRequest unwrapRequest) {
        try {
            unwrapRequest.setSignature(extractSignedPayload(unwrapRequest.getEncodedSignature()));
        }
        catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[2], throwable);
        }
    }

    public void verifySignature(VerifyRequest verifyRequest) {
        PublicKey publicKey = verifyRequest.getKey();
        if (!(publicKey instanceof RSAPublicKey))
            return;
        try {
            Signature signature;
            if (provider.length() > 0) {
                signature = Signature.getInstance(signatureAlgorithm, provider);
            }
            else {
                signature = Signature.getInstance(signatureAlgorithm);
            }
            signature.initVerify(publicKey);
            signature.update(verifyRequest.getData());
            byte signedPayload[] = extractSignedPayload(verifyRequest.getSignature());
            if (signature.verify(signedPayload)) {
                verifyRequest.setHandled();
            }
        }
        catch (Throwable throwable) {
            logger.log(Level.WARNING, strings[0], throwable);
        }
    }

    private byte[] extractSignedPayload(byte signedData[]) throws Exception {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(signedData);
        if (!StringIO.readString(inputStream, strings[4]).equals(signatureHeader))
            throw new IOException(strings[8]);
        else
            return StringIO.readBytes(inputStream);
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
