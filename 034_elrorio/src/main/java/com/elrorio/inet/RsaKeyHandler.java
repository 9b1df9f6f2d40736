package com.elrorio.inet;


import com.elrorio.util.io.BytesIo;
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

/**
 * Handles RSA key events bound to a session: encodes and decodes RSA public
 * keys, signs data with an RSA private key and verifies RSA signatures.
 *
 * When {@code providerName} is empty, {@link Signature#getInstance(String)}
 * resolves the algorithm through the installed security providers.
 */
public class RsaKeyHandler implements Handler, SignRequestListener, SessionBindListener, PublicKeyResponseListener, SignalEventHandler, KeyNoticeHandler
{

    private static final String keyAlgorithm;
    private static final String magic;
    private static final String signatureAlgorithm;
    private static final String[] messages;
    static {
        String[] strings = new String[9];
        keyAlgorithm = xorDecode(stringToChars(""));
        magic = xorDecode(stringToChars(""));
        signatureAlgorithm = xorDecode(stringToChars(""));
        strings[0] = xorDecode(stringToChars(""));
        strings[1] = xorDecode(stringToChars(""));
        strings[2] = xorDecode(stringToChars(""));
        strings[3] = xorDecode(stringToChars(""));
        strings[4] = xorDecode(stringToChars(""));
        strings[5] = xorDecode(stringToChars(""));
        strings[6] = xorDecode(stringToChars(""));
        strings[7] = xorDecode(stringToChars(""));
        strings[8] = xorDecode(stringToChars(""));
        messages = strings;
    }

    private final Logger logger;
    private final String providerName;

    public RsaKeyHandler(String providerName)
    {
        Assert.notNull(providerName);
        this.providerName = providerName;
        logger = Logger.getLogger(RsaKeyHandler.messages[8]);
    }

    @Override
    public void handle(ConnectionEvent3 event)
    {
        Session session = event.getSession();
        session.bind(PublicKeyEvent.class, this);
        session.bind(KeyDerivation.class, this);
        session.bind(SigningEvent.class, this);
        session.bind(ByteResultEvent.class, this);
        session.bind(SignedKeyEvent.class, this);
    }

    @Override
    public void handleEvent(PublicKeyEvent event)
    {
        PublicKey publicKey = event.getPublicKey();
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
        try {
            BytesIo.writeString(magic, messages[0], byteArrayOutputStream);
            BigIntStreamUtil.writeInteger(rsaPublicKey.getPublicExponent().toByteArray(), byteArrayOutputStream);
            BigIntStreamUtil.writeInteger(rsaPublicKey.getModulus().toByteArray(), byteArrayOutputStream);
            event.setData(byteArrayOutputStream.toByteArray());
        } catch (Throwable exc) {
            logger.log(Level.WARNING, messages[4], exc);
        }
    }

    @Override
    public void receivePublicKey(KeyDerivation publicKey)
    {
        if (!magic.equals(publicKey.getKeyType())) {
            return;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(publicKey.getKeyData());
        try
        {
            Assert.isTrue(BytesIo.readString(inputStream, messages[0]).equals(magic), messages[7]);

            BigInteger exponent = new BigInteger(BigIntStreamUtil.readInteger(inputStream));
            BigInteger modulus = new BigInteger(BigIntStreamUtil.readInteger(inputStream));
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            publicKey.setPublicKey(KeyFactory.getInstance(keyAlgorithm).generatePublic(rsaPublicKeySpec));
        } catch (Throwable exc) {
            logger.log(Level.WARNING, messages[6], exc);
        }
    }

    @Override
    public void signMessage(SigningEvent signingEvent)
    {
        PrivateKey privateKey = signingEvent.getPrivateKey();
        if (!(privateKey instanceof RSAPrivateKey)) {
            return;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try
        {
            Signature signature = providerName.length() > 0
                    ? Signature.getInstance(signatureAlgorithm, providerName)
                    : Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(signingEvent.getData());

            byte[] sign = signature.sign();
            BytesIo.writeString(magic, messages[0], byteArrayOutputStream);
            BytesIo.writeBytes(sign, byteArrayOutputStream);
            signingEvent.setSignature(byteArrayOutputStream.toByteArray());
        } catch (Throwable exc) {
            logger.log(Level.WARNING, messages[5], exc);
        }
    }

    @Override
    public void handle5(ByteResultEvent byteResultEvent)
    {
        try {
            byteResultEvent.setResult(stripSignatureHeader(byteResultEvent.getPayload()));
        } catch (Throwable exc) {
            logger.log(Level.WARNING, messages[3], exc);
        }
    }

    @Override
    public void handle4(SignedKeyEvent signedKeyEvent)
    {
        PublicKey publicKey = signedKeyEvent.getPublicKey();
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        try {
            Signature signature = providerName.length() > 0
                    ? Signature.getInstance(signatureAlgorithm, providerName)
                    : Signature.getInstance(signatureAlgorithm);
            signature.initVerify(publicKey);
            signature.update(signedKeyEvent.getData());
            boolean isHandled = signature.verify(stripSignatureHeader(signedKeyEvent.getSignature()));
            if (isHandled) {
                signedKeyEvent.setHandled();
            }
        } catch (Throwable exc) {
            logger.log(Level.WARNING, messages[2], exc);
        }
    }

    private byte[] stripSignatureHeader(byte[] data) throws Exception
    {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        String actualMagic = BytesIo.readString(inputStream, messages[0]);
        if (!actualMagic.equals(magic)) {
            throw new IOException(messages[1]);
        }

        return BytesIo.readBytes(inputStream);
    }

    private static char[] stringToChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }

        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int maskByte;
            switch (i % 5) {
                case 0: maskByte = 18; break;
                case 1: maskByte = 38; break;
                case 2: maskByte = 13; break;
                case 3: maskByte = 71; break;
                default: maskByte = 108; break;
            }
            chars[i] = (char) (maskByte ^ chars[i]);
        }

        return new String(chars).intern();
    }
}
