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

    private static final String SIGNATURE_ALGORITHM;
    public static final String JAVA_ALGORITHM;
    public static final String ALGORITHM;

    private static final String[] strings;

    public RSAKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] data) throws KeyFormatException {
        Assert.notNull(data);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            String type = new String(SshString.readValue(bais), strings[0]);
            Assert.isTrue(type.equals(ALGORITHM), strings[3]);
            BigInteger e = SshMpint.readBigIntegerFrom(bais);
            BigInteger n = SshMpint.readBigIntegerFrom(bais);

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(n, e);
            KeyFactory keyFactory = KeyFactory.getInstance(JAVA_ALGORITHM);
            return keyFactory.generatePublic(keySpec);

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public byte[] format(PublicKey publicKey) throws KeyFormatException {
        Assert.isTrue(publicKey instanceof RSAPublicKey, strings[1]);
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ALGORITHM.getBytes(strings[0]), baos);
            SshMpint.writeBigIntegerTo(rsaPublicKey.getPublicExponent(), baos);
            SshMpint.writeBigIntegerTo(rsaPublicKey.getModulus(), baos);

            return baos.toByteArray();

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public byte[] getSignatureFrom(byte[] data) throws KeyFormatException {
        Assert.notNull(data);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        try {
            String type = new String(SshString.readValue(bais), strings[0]);
            Assert.isTrue(type.equals(ALGORITHM), strings[3]);
            return SshString.readValue(bais);

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public byte[] sign(byte[] data, PrivateKey privateKey) throws KeyFormatException {
        Assert.notNull(data);
        Assert.notNull(privateKey);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(data);
            byte[] rawSignature = signature.sign();

            SshString.writeValue(ALGORITHM.getBytes(strings[0]), baos);
            SshString.writeValue(rawSignature, baos);

            return baos.toByteArray();

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public void verifySignature(byte[] signature, byte[] data, PublicKey publicKey) throws KeyFormatException {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(data);
            if (!sig.verify(signature)) {
                throw new KeyFormatException(strings[2]);
            }
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public KeyPair generateKeyPair() throws KeyFormatException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            return kpg.generateKeyPair();
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 8);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int i = chars.length;

        for (int j = 0; i > j; ++j) {
            byte mask;
            switch (j % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 107;
                    break;
                default:
                    mask = 8;
            }

            chars[j] = (char) (chars[j] ^ mask);
        }

        return (new String(chars)).intern();
    }

    static {
        String[] as = new String[4];
        SIGNATURE_ALGORITHM = decode(prepare(""));
        ALGORITHM = decode(prepare(""));
        JAVA_ALGORITHM = decode(prepare(""));
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        as[2] = decode(prepare(""));
        as[3] = decode(prepare(""));
        strings = as;
    }
}
