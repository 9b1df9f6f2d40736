package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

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

    public static final String ALGORITHM = unmask("");

    public static final String JAVA_ALGORITHM = unmask("");

    private static final String signatureAlgorithm = unmask("");
    private static final int rLength = 20;
    private static final int sLength = 20;

    // [0] algorithm mismatch message, [1] charset name, [2] key type message, [3] failed verification message
    private static final String[] STRINGS = { unmask(""), unmask(""), unmask(""), unmask("") };

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    @Override
    public PublicKey getKeyFrom(byte[] rawKey) throws KeyFormatException {
        Checks.check(rawKey);

        ByteArrayInputStream source = new ByteArrayInputStream(rawKey);

        try {
            String algorithm = new String(SshString.readValue(source), STRINGS[1]);
            Checks.check(algorithm.equals(ALGORITHM), STRINGS[0]);
            
            BigInteger p = SshMpint.readBigIntegerFrom(source);
            BigInteger q = SshMpint.readBigIntegerFrom(source);
            BigInteger g = SshMpint.readBigIntegerFrom(source);
            BigInteger y = SshMpint.readBigIntegerFrom(source);
            
            DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = KeyFactory.getInstance(JAVA_ALGORITHM);
            return keyFactory.generatePublic(dsaPublicKeySpec);
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] format(PublicKey key) throws KeyFormatException {
        Checks.check(key instanceof DSAPublicKey, STRINGS[2]);
        DSAPublicKey dsaKey = (DSAPublicKey) key;
        DSAParams dsaParams = dsaKey.getParams();
        
        ByteArrayOutputStream destination = new ByteArrayOutputStream();
        
        try {
            SshString.writeValue(ALGORITHM.getBytes(STRINGS[1]), destination);
            SshMpint.writeBigIntegerTo(dsaParams.getP(), destination);
            SshMpint.writeBigIntegerTo(dsaParams.getQ(), destination);
            SshMpint.writeBigIntegerTo(dsaParams.getG(), destination);
            SshMpint.writeBigIntegerTo(dsaKey.getY(), destination);
            return destination.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] getSignatureFrom(byte[] signature) throws KeyFormatException {
        Checks.check(signature);
        
        ByteArrayInputStream source = new ByteArrayInputStream(signature);

        try {
            String format = new String(SshString.readValue(source), STRINGS[1]);
            Checks.check(format.equals(ALGORITHM), STRINGS[0]);

            byte[] dsaSig = SshString.readValue(source);

            byte[] r = extractInteger(dsaSig, 0, rLength);
            byte[] s = extractInteger(dsaSig, rLength, sLength);

            ByteArrayOutputStream derStream = new ByteArrayOutputStream();
            derStream.write(0x30);
            derStream.write(4 + r.length + s.length);
            derStream.write(0x02);
            derStream.write(r.length);
            derStream.write(r);
            derStream.write(0x02);
            derStream.write(s.length);
            derStream.write(s);
            return derStream.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public byte[] sign(byte[] data, PrivateKey key) throws KeyFormatException {
        Checks.check(data);
        Checks.check(key);

        ByteArrayOutputStream destination = new ByteArrayOutputStream();
        try {
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(key);
            signature.update(data);

            byte[] asn1 = signature.sign();
            int s1Length = asn1[3];
            int s2Length = asn1[s1Length + 5];
            byte[] r = padInteger(asn1, 4, s1Length, rLength);
            byte[] s = padInteger(asn1, 2 + 4 + s1Length, s2Length, sLength);

            byte[] result = new byte[r.length + s.length];
            System.arraycopy(r, 0, result, 0, r.length);
            System.arraycopy(s, 0, result, r.length, s.length);

            SshString.writeValue(ALGORITHM.getBytes(STRINGS[1]), destination);
            SshString.writeValue(result, destination);

            return destination.toByteArray();
        } catch (Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public void verifySignature(byte[] signature, byte[] data, PublicKey key) throws KeyFormatException {
        try {
            Signature sig = Signature.getInstance(signatureAlgorithm);
            sig.initVerify(key);
            sig.update(data);
            if (!sig.verify(signature)) {
                throw new KeyFormatException(STRINGS[3]);
            }
        }
        catch(Exception e) {
            throw new KeyFormatException(e);
        }
    }

    @Override
    public KeyPair generateKeyPair() throws KeyFormatException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            generator.initialize(1024);
            return generator.generateKeyPair();
        }
        catch(Exception e) {
            throw new KeyFormatException(e);
        }
    }

    private byte[] extractInteger(byte[] sig, int offset, int size) {
        while (size > 0 && sig[offset] == 0) {
            offset++;
            size--;
        }

        int resultSize = sig[offset] > 0 ? size : size + 1;
        int pos = sig[offset] > 0 ? 0 : 1;
        byte[] result = new byte[resultSize];
        System.arraycopy(sig, offset, result, pos, size);
        return result;
    }

    private byte[] padInteger(byte[] sig, int offset, int size, int length) {
        while (size > length) {
            offset++;
            size--;
        }

        byte[] result = new byte[length];
        System.arraycopy(sig, offset, result, length - size, size);
        return result;
    }

    // Strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
