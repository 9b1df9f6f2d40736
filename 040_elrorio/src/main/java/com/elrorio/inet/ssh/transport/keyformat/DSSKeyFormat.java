package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.i;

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

    public static final String JAVA_ALGORITHM;
    public static final String ALGORITHM;
    private static final String SIGNATURE_ALGORITHM;

    private static final int R_LENGTH = 20;
    private static final int S_LENGTH = 20;

    private static final String[] strings;
    static {

        char[] toObf1 = "".toCharArray();
        for (int i = 0, il = toObf1.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf1[i] ^= 16; break;
                case 1: toObf1[i] ^= 38; break;
                case 2: toObf1[i] ^= 100; break;
                case 3: toObf1[i] ^= 91; break;
                default: toObf1[i] ^= 64; break;
            }
        }

        JAVA_ALGORITHM = new String(toObf1).intern();

        char[] toObf2 = "".toCharArray();
        for (int i = 0, il = toObf2.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf2[i] ^= 16; break;
                case 1: toObf2[i] ^= 38; break;
                case 2: toObf2[i] ^= 100; break;
                case 3: toObf2[i] ^= 91; break;
                default: toObf2[i] ^= 64; break;
            }
        }

        ALGORITHM = new String(toObf2).intern();

        char[] toObf3 = "".toCharArray();
        for (int i = 0, il = toObf3.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf3[i] ^= 16; break;
                case 1: toObf3[i] ^= 38; break;
                case 2: toObf3[i] ^= 100; break;
                case 3: toObf3[i] ^= 91; break;
                default: toObf3[i] ^= 64; break;
            }
        }

        SIGNATURE_ALGORITHM = new String(toObf3).intern();

        strings = new String[4];

        char[] toObf4 = "".toCharArray();
        for (int i = 0, il = toObf4.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf4[i] ^= 16; break;
                case 1: toObf4[i] ^= 38; break;
                case 2: toObf4[i] ^= 100; break;
                case 3: toObf4[i] ^= 91; break;
                default: toObf4[i] ^= 64; break;
            }
        }

        strings[0] = new String(toObf4).intern();

        char[] toObf5 = "".toCharArray();
        for (int i = 0, il = toObf5.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf5[i] ^= 16; break;
                case 1: toObf5[i] ^= 38; break;
                case 2: toObf5[i] ^= 100; break;
                case 3: toObf5[i] ^= 91; break;
                default: toObf5[i] ^= 64; break;
            }
        }

        strings[1] = new String(toObf5).intern();

        char[] toObf6 = "".toCharArray();
        for (int i = 0, il = toObf6.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf6[i] ^= 16; break;
                case 1: toObf6[i] ^= 38; break;
                case 2: toObf6[i] ^= 100; break;
                case 3: toObf6[i] ^= 91; break;
                default: toObf6[i] ^= 64; break;
            }
        }

        strings[2] = new String(toObf6).intern();

        char[] toObf7 = "".toCharArray();
        for (int i = 0, il = toObf7.length; i < il; i++) {
            switch (i % 5) {
                case 0: toObf7[i] ^= 16; break;
                case 1: toObf7[i] ^= 38; break;
                case 2: toObf7[i] ^= 100; break;
                case 3: toObf7[i] ^= 91; break;
                default: toObf7[i] ^= 64; break;
            }
        }

        strings[3] = new String(toObf7).intern();

    }

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] source) throws KeyFormatException {
        i.a(source);
        ByteArrayInputStream stream = new ByteArrayInputStream(source);
        try {
            i.a(new String(SshString.readValue(stream), strings[0]).equals(ALGORITHM),
                    strings[2]);
            BigInteger p = SshMpint.readBigIntegerFrom(stream);
            BigInteger q = SshMpint.readBigIntegerFrom(stream);
            BigInteger g = SshMpint.readBigIntegerFrom(stream);
            BigInteger y = SshMpint.readBigIntegerFrom(stream);
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory factory = KeyFactory.getInstance(JAVA_ALGORITHM);
            return factory.generatePublic(spec);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] format(PublicKey publicKey) throws KeyFormatException {
        i.a(publicKey instanceof DSAPublicKey, strings[1]);
        DSAPublicKey key = (DSAPublicKey) publicKey;
        DSAParams params = key.getParams();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            SshString.writeValue(ALGORITHM.getBytes(strings[0]), stream);
            SshMpint.writeBigIntegerTo(params.getP(), stream);
            SshMpint.writeBigIntegerTo(params.getQ(), stream);
            SshMpint.writeBigIntegerTo(params.getG(), stream);
            SshMpint.writeBigIntegerTo(key.getY(), stream);
            return stream.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    // Converts the SSH r||s signature blob into a DER SEQUENCE of two INTEGERs
    @Override
    public byte[] getSignatureFrom(byte[] source) throws KeyFormatException {
        i.a(source);
        ByteArrayInputStream stream = new ByteArrayInputStream(source);
        try {
            i.a(new String(SshString.readValue(stream), strings[0]).equals(ALGORITHM),
                    strings[2]);
            byte[] signature = SshString.readValue(stream);
            byte[] r = unsignedPart(signature, 0, R_LENGTH);
            byte[] s = unsignedPart(signature, R_LENGTH, S_LENGTH);
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            temp.write(0x30);
            temp.write(4 + r.length + s.length);
            temp.write(0x02);
            temp.write(r.length);
            temp.write(r);
            temp.write(0x02);
            temp.write(s.length);
            temp.write(s);
            return temp.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    // Signs with the JCA provider and turns the DER output into the SSH r||s form
    @Override
    public byte[] sign(byte[] data, PrivateKey privateKey) throws KeyFormatException {
        i.a(data);
        i.a(privateKey);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(privateKey);
            signature.update(data);
            byte[] derSignature = signature.sign();
            int rLen = derSignature[3];
            byte[] r = padded(derSignature, 4, rLen, R_LENGTH);
            byte[] s = padded(derSignature, 6 + rLen, derSignature[5 + rLen], S_LENGTH);
            byte[] combined = new byte[r.length + s.length];
            System.arraycopy(r, 0, combined, 0, r.length);
            System.arraycopy(s, 0, combined, r.length, s.length);
            SshString.writeValue(ALGORITHM.getBytes(strings[0]), stream);
            SshString.writeValue(combined, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public void verifySignature(byte[] signature, byte[] data, PublicKey publicKey) throws KeyFormatException {
        try {
            Signature verificator = Signature.getInstance(SIGNATURE_ALGORITHM);
            verificator.initVerify(publicKey);
            verificator.update(data);
            boolean verificationResult = verificator.verify(signature);
            if(!verificationResult) {
                throw new KeyFormatException(strings[3]);
            }
        }
        catch (Exception e) {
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

    // Strips leading zero bytes and prepends a zero sign byte when the first remaining byte is not positive
    private byte[] unsignedPart(byte[] value, int offset, int length) {
        while (length > 0 && value[offset] == 0x00) {
            offset++;
            length--;
        }
        int binLength = length;
        int binStartOffset = 0;
        if (value[offset] <= 0x00) {
            binStartOffset = 1;
            binLength++;
        }
        byte[] bin = new byte[binLength];
        System.arraycopy(value, offset, bin, binStartOffset, length);
        return bin;
    }

    // Drops leading bytes beyond targetLength and left-pads shorter values with zeros
    private byte[] padded(byte[] value, int offset, int length, int targetLength) {
        while (length > targetLength) {
            offset++;
            length--;
        }
        byte[] padded = new byte[targetLength];
        int paddedOffset = targetLength - length;
        System.arraycopy(value, offset, padded, paddedOffset, length);
        return padded;
    }

}
