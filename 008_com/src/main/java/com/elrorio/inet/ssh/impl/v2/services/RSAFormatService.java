package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Context;
import com.elrorio.inet.ContextEvent;
import com.elrorio.inet.ContextEventHandler;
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

public class RSAFormatService implements ContextEventHandler,
        StorePublicKeyRequest.Handler,
        RestorePublicKeyRequest.Handler,
        SignDataRequest.Handler,
        RestoreSignatureRequest.Handler,
        VerifySignatureRequest.Handler {

    private static final String signatureAlgorithm;
    private static final String keyFactoryAlgorithm;
    private static final String algorithmName;

    private static final String CANNOT_GENERATE_SIGNATURE;
    private static final String CANNOT_VERIFY_SIGNATURE;
    private static final String CANNOT_RESTORE_SIGNATURE;
    private static final String CANNOT_STORE_PUBLICKEY;
    private static final String CANNOT_RESTORE_PUBLICKEY;
    private static final String INVALID_ALGORITHM_NAME;
    private static final String CHARSET_NAME;
    private static final String LOGGER_NAME;
    private static final String WRONG_ALGORITHM_NAME;

    private final String providerName;
    private final Logger logger;

    private static final String[] strings = new String[] {
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor(""))
    };

    static {
        CANNOT_RESTORE_SIGNATURE = strings[0];
        CHARSET_NAME = strings[1];
        CANNOT_GENERATE_SIGNATURE = strings[2];
        LOGGER_NAME = strings[3];
        CANNOT_VERIFY_SIGNATURE = strings[4];
        CANNOT_RESTORE_PUBLICKEY = strings[5];
        INVALID_ALGORITHM_NAME = strings[6];
        CANNOT_STORE_PUBLICKEY = strings[7];
        WRONG_ALGORITHM_NAME = strings[8];

        signatureAlgorithm = decodeString(toCharArrayXor(""));
        keyFactoryAlgorithm = decodeString(toCharArrayXor(""));
        algorithmName = decodeString(toCharArrayXor(""));
    }


    public RSAFormatService(String provider) {
        Assert.notNull(provider);
        providerName = provider;

        logger = Logger.getLogger(LOGGER_NAME);
    }


    public void handle(ContextEvent event) {
        Context context = event.getPayload();

        context.bind(StorePublicKeyRequest.class, this);
        context.bind(RestorePublicKeyRequest.class, this);
        context.bind(SignDataRequest.class, this);
        context.bind(RestoreSignatureRequest.class, this);
        context.bind(VerifySignatureRequest.class, this);
    }


    public void handle(StorePublicKeyRequest request) {
        PublicKey publicKey = request.getPublicKey();
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
        try {
            // write public key
            SshString.writeValue(algorithmName, CHARSET_NAME, out);
            SshMpint.writeValue(rsaPublicKey.getPublicExponent().toByteArray(), out);
            SshMpint.writeValue(rsaPublicKey.getModulus().toByteArray(), out);

            byte[] data = out.toByteArray();
            request.setKeyData(data);
        } catch (Throwable e) {
            logger.log(Level.WARNING, CANNOT_STORE_PUBLICKEY, e);
        }
    }


    public void handle(RestorePublicKeyRequest request) {
        if (!algorithmName.equals(request.getAlgorithm())) {
            return;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(request.getKeyData());
        try {
            // read the key data
            Assert.isTrue(SshString.readValue(in, CHARSET_NAME).equals(algorithmName), INVALID_ALGORITHM_NAME);
            BigInteger e = new BigInteger(SshMpint.readValue(in));
            BigInteger n = new BigInteger(SshMpint.readValue(in));

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(n, e);
            KeyFactory keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            request.setPublicKey(publicKey);
        } catch (Throwable e) {
            logger.log(Level.WARNING, CANNOT_RESTORE_PUBLICKEY, e);
        }
    }


    public void handle(SignDataRequest request) {
        PrivateKey privateKey = request.getPrivateKey();
        if (!(privateKey instanceof RSAPrivateKey)) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Signature signer;

            if (providerName.length() > 0) {
                signer = Signature.getInstance(signatureAlgorithm, providerName);
            } else {
                signer = Signature.getInstance(signatureAlgorithm);
            }

            signer.initSign(privateKey);
            signer.update(request.getData());
            byte[] signature = signer.sign();

            SshString.writeValue(algorithmName, CHARSET_NAME, out);
            SshString.writeValue(signature, out);

            request.setSignature(out.toByteArray());
        } catch (Throwable e) {
            logger.log(Level.WARNING, CANNOT_GENERATE_SIGNATURE, e);
        }
    }


    public void handle(RestoreSignatureRequest request) {
        try {
            byte[] data = request.getRawData();
            byte[] signatureBlob = readSignatureBlob(data);

            request.setSignature(signatureBlob);
        } catch (Throwable e) {
            logger.log(Level.WARNING, CANNOT_RESTORE_SIGNATURE, e);
        }
    }


    public void handle(VerifySignatureRequest event) {
        PublicKey publicKey = event.getPublicKey();
        if (!(publicKey instanceof RSAPublicKey)) {
            return;
        }

        try {
            Signature verifier;

            if (providerName.length() > 0) {
                verifier = Signature.getInstance(signatureAlgorithm, providerName);
            } else {
                verifier = Signature.getInstance(signatureAlgorithm);
            }

            verifier.initVerify(publicKey);
            verifier.update(event.getData());
            
            if (verifier.verify(readSignatureBlob(event.getRawSignature()))) {
                event.setHandled();
            }
        } catch (Throwable e) {
            logger.log(Level.WARNING, CANNOT_VERIFY_SIGNATURE, e);
        }
    }


    private byte[] readSignatureBlob(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        String nameFromBlob = SshString.readValue(in, CHARSET_NAME);
        if (!nameFromBlob.equals(algorithmName)) {
            throw new IOException(WRONG_ALGORITHM_NAME);
        }

        return SshString.readValue(in);
    }


    // first step of the string literal decoding
    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ')';
        }

        return chars;
    }


    // second step of the string literal decoding
    private static String decodeString(char[] chars) {
        char[] result = chars;

        for (int i = 0, len = result.length; i < len; i++) {
            result[i] ^=
                (i % 5 == 1? 'q' :
                    i % 5 == 0? 'f' :
                        i % 5 == 3? 'z' :
                            i % 5 == 2? 'K' :
                                ')');
        }

        return new String(result).intern();
    }    
}
