package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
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

public class RSAFormatService implements ConnectionEventHandler4, StorePublicKeyRequest.Handler, RestorePublicKeyRequest.Handler, SignDataRequest.Handler, RestoreSignatureRequest.Handler, VerifySignatureRequest.Handler {

    private static final String algorithmName;
    private static final String keyFactoryAlgorithm;
    private static final String signatureAlgorithm;

    private final String providerName;
    private final Logger logger;

    static {
        algorithmName = xorCharsToString(stringToXorChars(""));
        signatureAlgorithm = xorCharsToString(stringToXorChars(""));
        keyFactoryAlgorithm = xorCharsToString(stringToXorChars(""));
    }


    public RSAFormatService(String providerName) {
        Assert.notNull(providerName);
        this.providerName = providerName;
        logger = Logger.getLogger(decodedStrings[6]);
    }

    public void handle(ItemEvent2 event) {
        final ConnectionContext connectionContext = event.getItem();
        connectionContext.bind(StorePublicKeyRequest.class, this);
        connectionContext.bind(RestorePublicKeyRequest.class, this);
        connectionContext.bind(SignDataRequest.class, this);
        connectionContext.bind(RestoreSignatureRequest.class, this);
        connectionContext.bind(VerifySignatureRequest.class, this);
    }

    public void handle(StorePublicKeyRequest request) {
        PublicKey publicKey = request.getPublicKey();
        if (!(publicKey instanceof RSAPublicKey))
            return;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
        try {
            SshString.writeValue(algorithmName, decodedStrings[2], baos);
            SshMpint.writeValue(rsaPublicKey.getPublicExponent().toByteArray(), baos);
            SshMpint.writeValue(rsaPublicKey.getModulus().toByteArray(), baos);
            request.setKeyData(baos.toByteArray());
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, decodedStrings[7], t);
        }
    }

    public void handle(RestorePublicKeyRequest request) {
        if (!algorithmName.equals(request.getAlgorithm())) {
            return;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(request.getKeyData());
        try {
            String algorithm = SshString.readValue(bais, decodedStrings[2]);
            Assert.isTrue(algorithm.equals(algorithmName), decodedStrings[1]);
            BigInteger e = new BigInteger(SshMpint.readValue(bais));
            BigInteger n = new BigInteger(SshMpint.readValue(bais));
            RSAPublicKeySpec spec = new RSAPublicKeySpec(n, e);
            request.setPublicKey(KeyFactory.getInstance(keyFactoryAlgorithm).generatePublic(spec));
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, decodedStrings[0], t);
        }
    }

    public void handle(SignDataRequest request) {
        PrivateKey privateKey = request.getPrivateKey();
        if (!(privateKey instanceof RSAPrivateKey))
            return;

        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        try {
            Signature signature = providerName.length() > 0 ?
                    Signature.getInstance(signatureAlgorithm, providerName) :
                    Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(request.getData());
            byte[] signedData = signature.sign();
            SshString.writeValue(algorithmName, decodedStrings[2], bufferStream);
            SshString.writeValue(signedData, bufferStream);
            request.setSignature(bufferStream.toByteArray());
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, decodedStrings[4], t);
        }
    }

    public void handle(RestoreSignatureRequest request) {
        try {
            request.setSignature(unwrapSignatureBlob(request.getRawData()));
        }
        catch (Throwable t) {
            logger.log(Level.WARNING, decodedStrings[3], t);
        }
    }

    public void handle(VerifySignatureRequest request) {
        PublicKey publicKey = request.getPublicKey();
        if (!(publicKey instanceof RSAPublicKey))
            return;

        try {
            Signature signature = providerName.length() > 0 ?
                    Signature.getInstance(signatureAlgorithm, providerName) :
                    Signature.getInstance(signatureAlgorithm);

            signature.initVerify(publicKey);
            signature.update(request.getData());
            if (signature.verify(unwrapSignatureBlob(request.getRawSignature()))) {
                request.setHandled();
            }

        }
        catch (Throwable t) {
            logger.log(Level.WARNING, decodedStrings[8], t);
        }
    }

    private byte[] unwrapSignatureBlob(byte[] encoded) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
        String algorithm = SshString.readValue(bais, decodedStrings[2]);
        if (!algorithm.equals(algorithmName))
            throw new IOException(decodedStrings[5]);

        return SshString.readValue(bais);
    }

    private static String xorCharsToString(char[] originalChars) {
        for (int i = 0; i < originalChars.length; ++i) {
            int xorValue = 78; // N
            switch (i % 5) {
                case 0:
                    xorValue = 11;
                    break;
                case 1:
                    xorValue = 117; // u
                    break;
                case 2:
                    xorValue = 111; // o
                    break;
                case 3:
                    xorValue = 48; // 0
                    break;
            }
            originalChars[i] ^= xorValue;
        }
        return new String(originalChars).intern();
    }

    private static char[] stringToXorChars(String originalString) {
        char[] chars = originalString.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 78; // N
        }
        return chars;
    }

    private static final String[] decodedStrings = new String[]{
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))
    };
}
