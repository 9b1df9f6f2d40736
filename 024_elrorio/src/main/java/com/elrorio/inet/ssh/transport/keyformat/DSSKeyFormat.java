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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DSSKeyFormat extends KeyFormat {

    private static final int rComponentSize = 20;
    private static final int sComponentSize = 20;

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

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] key) throws KeyFormatException {
        Assert.notNull(key);
        ByteArrayInputStream in = new ByteArrayInputStream(key);
        try {
            Assert.isTrue(new String(SshString.readValue(in), strings[0]).equals(
                    ALGORITHM), strings[1]);
            BigInteger p = SshMpint.readBigIntegerFrom(in);
            BigInteger q = SshMpint.readBigIntegerFrom(in);
            BigInteger g = SshMpint.readBigIntegerFrom(in);
            BigInteger y = SshMpint.readBigIntegerFrom(in);
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            return KeyFactory.getInstance(JAVA_ALGORITHM).generatePublic(spec);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] format(PublicKey key) throws KeyFormatException {
        Assert.isTrue(key instanceof DSAPublicKey, strings[2]);
        DSAPublicKey dsKey = (DSAPublicKey) key;
        DSAParams params = dsKey.getParams();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ALGORITHM.getBytes(strings[0]), out);
            SshMpint.writeBigIntegerTo(params.getP(), out);
            SshMpint.writeBigIntegerTo(params.getQ(), out);
            SshMpint.writeBigIntegerTo(params.getG(), out);
            SshMpint.writeBigIntegerTo(dsKey.getY(), out);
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
            byte[] value = SshString.readValue(in);
            byte[] r = stripLeadingZeros(value, 0, rComponentSize);
            byte[] s = stripLeadingZeros(value, rComponentSize, sComponentSize);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x30);   // DER tag for SEQUENCE
            out.write(r.length + s.length + 4);
            out.write(2);      // DER tag for INTEGER
            out.write(r.length);
            out.write(r);
            out.write(2);      // DER tag for INTEGER
            out.write(s.length);
            out.write(s);
            return out.toByteArray();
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
            byte[] raw = signer.sign();
            int rLen = raw[3];
            byte[] r = padToLength(raw, 4, rLen, rComponentSize);
            int sLen = raw[rLen + 5];
            byte[] s = padToLength(raw, rLen + 6, sLen, sComponentSize);
            byte[] signature = new byte[r.length + s.length];
            System.arraycopy(r, 0, signature, 0, r.length);
            System.arraycopy(s, 0, signature, r.length, s.length);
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
            KeyPairGenerator generator = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    private byte[] stripLeadingZeros(byte[] raw, int off, int len) {
        while (len > 0 && raw[off] == 0) {
            off++;
            len--;
        }

        int pad = raw[off] > 0 ? 0 : 1;
        byte[] out = new byte[len + pad];
        System.arraycopy(raw, off, out, pad, len);
        return out;
    }

    private byte[] padToLength(byte[] raw, int off, int len, int componentSize) {
        while (len > componentSize) {
            off++;
            len--;
        }

        byte[] out = new byte[componentSize];
        System.arraycopy(raw, off, out, componentSize - len, len);
        return out;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '~';
        }
        return chars;
    }

    private static String decode(char data[]) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] = (char) (data[i] ^ (char) (i % 5 == 0 ? 10 : (i % 5 == 1 ?
                    14 : (i % 5 == 2 ? '>' : (i % 5 == 3 ? '\20' :
                            '~')))));
        }
        return new String(data).intern();
    }
}
