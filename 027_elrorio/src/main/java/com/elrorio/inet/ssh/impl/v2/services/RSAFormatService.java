package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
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

public class RSAFormatService implements EventBinder, StorePublicKeyRequest$Handler,
        RestorePublicKeyRequest$Handler, SignDataRequest$Handler,
        RestoreSignatureRequest$Handler, VerifySignatureRequest$Handler {

    private static final String signatureAlgorithm;
    private static final String keyFactoryAlgorithm;
    private static final String algorithmName;

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        signatureAlgorithm = xorDecode(toXorChars(""));
        keyFactoryAlgorithm = xorDecode(toXorChars(""));
        algorithmName = xorDecode(toXorChars(""));
    }

    private final String provider;
    private final Logger logger;

    public RSAFormatService(String provider) {
        Assert.notNull(provider);
        this.provider = provider;
        logger = Logger.getLogger(strings[6]);
    }

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.bind(StorePublicKeyRequest.class, this);
        session.bind(RestorePublicKeyRequest.class, this);
        session.bind(SignDataRequest.class, this);
        session.bind(RestoreSignatureRequest.class, this);
        session.bind(VerifySignatureRequest.class, this);
    }

    public void handle(StorePublicKeyRequest request) {
        PublicKey key = request.getPublicKey();
        if (!(key instanceof RSAPublicKey)) {
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        RSAPublicKey rsaKey = (RSAPublicKey) key;
        try {
            SshString.writeValue(algorithmName, strings[1], buffer);
            SshMpint.writeValue(rsaKey.getPublicExponent().toByteArray(), buffer);
            SshMpint.writeValue(rsaKey.getModulus().toByteArray(), buffer);
            request.setKeyData(buffer.toByteArray());
        } catch(Throwable t) {
            logger.log(Level.WARNING, strings[0], t);
        }
    }

    public void handle(RestorePublicKeyRequest request) {
        if (!algorithmName.equals(request.getAlgorithm())) {
            return;
        }
        ByteArrayInputStream buffer = new ByteArrayInputStream(request.getKeyData());
        try {
            String algorithm = SshString.readValue(buffer, strings[1]);
            Assert.isTrue(algorithm.equals(algorithmName), strings[3]);
            BigInteger  exponent = new BigInteger(SshMpint.readValue(buffer)),
                    modulus = new BigInteger(SshMpint.readValue(buffer));
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance(keyFactoryAlgorithm);
            PublicKey key = (PublicKey) factory.generatePublic(spec);
            request.setPublicKey(key);
        } catch(Throwable t) {
            logger.log(Level.WARNING, strings[4], t);
        }
    }

    public void handle(SignDataRequest request) {
        PrivateKey key = request.getPrivateKey();
        if (!(key instanceof RSAPrivateKey)) {
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            Signature signature = (provider.length() > 0)
                    ? Signature.getInstance(signatureAlgorithm, provider)
                    : Signature.getInstance(signatureAlgorithm);
            signature.initSign(key);
            byte[] data = request.getData();
            signature.update(data);
            byte[] out = signature.sign();
            SshString.writeValue(algorithmName, strings[1], buffer);
            SshString.writeValue(out, buffer);
            request.setSignature(buffer.toByteArray());
        } catch(Throwable t) {
            logger.log(Level.WARNING, strings[7], t);
        }
    }

    public void handle(RestoreSignatureRequest request) {
        try {
            request.setSignature(readSignatureBlob(request.getRawData()));
        } catch(Throwable t) {
            logger.log(Level.WARNING, strings[8], t);
        }
    }

    public void handle(VerifySignatureRequest request) {
        PublicKey key = request.getPublicKey();
        if (!(key instanceof RSAPublicKey)) {
            return;
        }
        try {
            Signature signature = (provider.length() > 0)
                    ? Signature.getInstance(signatureAlgorithm, provider)
                    : Signature.getInstance(signatureAlgorithm);
            signature.initVerify(key);
            signature.update(request.getData());
            if (signature.verify(readSignatureBlob(request.getRawSignature()))) {
                request.setHandled();
            }
        } catch(Throwable t) {
            logger.log(Level.WARNING, strings[2], t);
        }
    }

    private byte[] readSignatureBlob(byte[] data) throws Exception {
        ByteArrayInputStream buffer = new ByteArrayInputStream(data);
        String algorithm = SshString.readValue(buffer, strings[1]);
        if (!algorithm.equals(algorithmName)) {
            throw new IOException(strings[5]);
        }
        return SshString.readValue(buffer);
    }

    private static char[] toXorChars(String str) {
        char[] st;
        int cx = 56;
        st = str.toCharArray();
        if (st.length < 2) {
            st[0] = (char) (st[0] ^ cx);
        }
        return st;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String xorDecode(char[] st) {
        for (int i = 0, length = st.length; i < length; i++) {
            switch (i % 5) {
                case 00: st[i] = (char) (st[i] ^ (char) 0x7F); break;
                case 01: st[i] = (char) (st[i] ^ (char) 0x20); break;
                case 02: st[i] = (char) (st[i] ^ (char) 0x32); break;
                case 03: st[i] = (char) (st[i] ^ (char) 0x5A); break;
                default: st[i] = (char) (st[i] ^ (char) 0x38); break;
            }
        }
        return new String(st).intern();
    }
}
