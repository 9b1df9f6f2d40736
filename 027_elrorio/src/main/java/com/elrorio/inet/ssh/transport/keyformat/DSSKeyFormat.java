package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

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

    public static final String ALGORITHM;
    public static final String JAVA_ALGORITHM;

    private static final String SIGNATURE_ALGORITHM;
    private static final int R_LENGTH = 20;
    private static final int S_LENGTH = 20;

    private static final String[] strings;

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] data) throws KeyFormatException {
        Assert.notNull(data);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            String type = new String(SshString.readValue(bais), strings[1]);
            Assert.isTrue(type.equals(ALGORITHM), strings[0]);
            BigInteger p = SshMpint.readBigIntegerFrom(bais);
            BigInteger q = SshMpint.readBigIntegerFrom(bais);
            BigInteger g = SshMpint.readBigIntegerFrom(bais);
            BigInteger y = SshMpint.readBigIntegerFrom(bais);

            DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = KeyFactory.getInstance(JAVA_ALGORITHM);
            return keyFactory.generatePublic(dsaPublicKeySpec);

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public byte[] format(PublicKey publicKey) throws KeyFormatException {
        Assert.isTrue(publicKey instanceof DSAPublicKey, strings[2]);
        DSAPublicKey pub = (DSAPublicKey) publicKey;
        DSAParams params = pub.getParams();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ALGORITHM.getBytes(strings[1]), baos);
            SshMpint.writeBigIntegerTo(params.getP(), baos);
            SshMpint.writeBigIntegerTo(params.getQ(), baos);
            SshMpint.writeBigIntegerTo(params.getG(), baos);
            SshMpint.writeBigIntegerTo(pub.getY(), baos);

            return baos.toByteArray();

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public byte[] getSignatureFrom(byte[] data) throws KeyFormatException {
        boolean flag = KeyFormat.flowFlag;
        Assert.notNull(data);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        byte[] result;
        try {
            String type = new String(SshString.readValue(bais), strings[1]);
            Assert.isTrue(type.equals(ALGORITHM), strings[0]);
            byte[] signature = SshString.readValue(bais);
            byte[] r = trimToLength(signature, 0, R_LENGTH);
            byte[] s = trimToLength(signature, R_LENGTH, S_LENGTH);

            // DER SEQUENCE of two INTEGERs (r, s)
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(48);
            baos.write(r.length + s.length + 4);
            baos.write(2);
            baos.write(r.length);
            baos.write(r);
            baos.write(2);
            baos.write(s.length);
            baos.write(s);

            result = baos.toByteArray();

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
        if (AbstractEvent.flowFlag) {
            KeyFormat.flowFlag = !flag;
        }
        return result;
    }

    @Override
    public byte[] sign(byte[] data, PrivateKey privateKey) throws KeyFormatException {
        boolean flag = KeyFormat.flowFlag;
        Assert.notNull(data);
        Assert.notNull(privateKey);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] result;
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(data);

            byte[] signatureBytes = signature.sign();
            byte rLength = signatureBytes[3];
            int rPosition = 4;
            byte[] r = padToLength(signatureBytes, rPosition, rLength, R_LENGTH);
            int sPosition = rPosition + rLength + 2;
            byte sLength = signatureBytes[sPosition - 1];
            byte[] s = padToLength(signatureBytes, sPosition, sLength, S_LENGTH);

            byte[] rs = new byte[r.length + s.length];
            System.arraycopy(r, 0, rs, 0, r.length);
            System.arraycopy(s, 0, rs, r.length, s.length);

            SshString.writeValue(ALGORITHM.getBytes(strings[1]), baos);
            SshString.writeValue(rs, baos);

            result = baos.toByteArray();

        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
        if (flag) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
        return result;
    }

    @Override
    public void verifySignature(byte[] signature, byte[] data, PublicKey publicKey) throws KeyFormatException {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(data);
            if (!sig.verify(signature)) {
                throw new KeyFormatException(strings[3]);
            }
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    @Override
    public KeyPair generateKeyPair() throws KeyFormatException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            kpg.initialize(1024);
            return kpg.generateKeyPair();
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    // Strips leading zero bytes and prepends a zero byte when the value would read as negative
    private byte[] trimToLength(byte[] data, int position, int length) {
        boolean flag = KeyFormat.flowFlag;
        while (length > 0 && data[position] == 0) {
            ++position;
            --length;
            if (flag) {
                break;
            }
        }

        int newLength = data[position] > 0 ? length : length + 1;
        int offset = data[position] > 0 ? 0 : 1;
        byte[] newData = new byte[newLength];
        System.arraycopy(data, position, newData, offset, length);
        return newData;
    }

    // Copies the value right-aligned into a fixed-size array, dropping excess leading bytes
    private byte[] padToLength(byte[] original, int position, int length, int padLength) {
        boolean flag = KeyFormat.flowFlag;
        while (length > padLength) {
            ++position;
            --length;
            if (flag) {
                break;
            }
        }

        byte[] newData = new byte[padLength];
        System.arraycopy(original, position, newData, padLength - length, length);
        return newData;
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int i = chars.length;

        for (int j = 0; i > j; ++j) {
            byte mask;
            switch (j % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 21;
                    break;
                default:
                    mask = 41;
            }

            chars[j] = (char) (chars[j] ^ mask);
        }

        return (new String(chars)).intern();
    }

    static {
        String[] as = new String[4];
        JAVA_ALGORITHM = decode(prepare(""));
        SIGNATURE_ALGORITHM = decode(prepare(""));
        ALGORITHM = decode(prepare(""));
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        as[2] = decode(prepare(""));
        as[3] = decode(prepare(""));
        strings = as;
    }
}
