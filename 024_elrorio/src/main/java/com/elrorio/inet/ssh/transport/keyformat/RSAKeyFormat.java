package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyFormat extends KeyFormat {

    private static final String[] strings;

    static {
        String[] strs = new String[4];
        strs[0] = decode(toXorChars(""));
        strs[1] = decode(toXorChars(""));
        strs[2] = decode(toXorChars(""));
        strs[3] = decode(toXorChars(""));
        strings = strs;
    }

    private static final String signatureAlgorithm = decode(toXorChars(""));

    public static final String ALGORITHM = decode(toXorChars(""));
    public static final String JAVA_ALGORITHM = decode(toXorChars(""));

    public RSAKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] key) throws KeyFormatException {
        Assert.notNull(key);
        ByteArrayInputStream in = new ByteArrayInputStream(key);
        try {
            Assert.isTrue(new String(SshString.readValue(in), strings[0]).equals(
                    ALGORITHM), strings[1]);
            BigInteger e = SshMpint.readBigIntegerFrom(in);
            BigInteger n = SshMpint.readBigIntegerFrom(in);
            RSAPublicKeySpec spec = new RSAPublicKeySpec(n, e);
            return KeyFactory.getInstance(JAVA_ALGORITHM).generatePublic(spec);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] format(PublicKey key) throws KeyFormatException {
        Assert.isTrue(key instanceof RSAPublicKey, strings[2]);
        RSAPublicKey rsaKey = (RSAPublicKey) key;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ALGORITHM.getBytes(strings[0]), out);
            SshMpint.writeBigIntegerTo(rsaKey.getPublicExponent(), out);
            SshMpint.writeBigIntegerTo(rsaKey.getModulus(), out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] getSignatureFrom(byte[] signature) throws KeyFormatException {
        Assert.notNull(signature);
        ByteArrayInputStream in = new ByteArrayInputStream(signature);
        try {
            Assert.isTrue(new String(SshString.readValue(in), strings[0]).equals(
                    ALGORITHM), strings[1]);
            return SshString.readValue(in);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] sign(byte[] data,
                       PrivateKey privateKey) throws KeyFormatException {
        Assert.notNull(data);
        Assert.notNull(privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Signature signer = Signature.getInstance(signatureAlgorithm);
            signer.initSign(privateKey);
            signer.update(data);
            byte[] signature = signer.sign();
            SshString.writeValue(ALGORITHM.getBytes(strings[0]), out);
            SshString.writeValue(signature, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public void verifySignature(byte[] signature, byte[] data,
                                PublicKey publicKey) throws KeyFormatException {
        try {
            Signature signer = Signature.getInstance(signatureAlgorithm);
            signer.initVerify(publicKey);
            signer.update(data);
            if (!signer.verify(signature)) {
                throw new KeyFormatException(strings[3]);
            }
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public KeyPair generateKeyPair() throws KeyFormatException {
        try {
            return KeyPairGenerator.getInstance(JAVA_ALGORITHM).generateKeyPair();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ')';
        }
        return chars;
    }

    private static String decode(char data[]) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] = (char) (data[i] ^ (char) (i % 5 == 0 ? 29 : (i % 5 == 1 ?
                    '#' : (i % 5 == 2 ? 29 : (i % 5 == 3 ? '\'' :
                            ')')))));
        }
        return new String(data).intern();
    }
}
