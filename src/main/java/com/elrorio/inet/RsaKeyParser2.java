package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyParser2 extends KeyFileParser {
    private static final String algorithmName;
    private static final String keyType;
    private static final String message = decode(toChars(""));

    static {
        algorithmName = decode(toChars(""));
        keyType = decode(toChars(""));
    }

    @Override
    protected KeyPairSpec convertFields(EncryptedCredential2 record) throws IOException {
        RSAPublicKeySpec publicSpec = parseFields(record.getKeyBytes());
        RSAPrivateKeySpec privateSpec = parsePrivateKey(record.getIvBytes(), publicSpec);
        return new KeyPairSpec(algorithmName, publicSpec, privateSpec);
    }

    @Override
    protected String getKeyType() {
        return keyType;
    }

    private RSAPublicKeySpec parseFields(byte[] keyBytes) throws IOException {
        PacketReader in = new PacketReader(new ByteArrayInputStream(keyBytes));
        Assert.isTrue(keyType.equalsIgnoreCase(in.readString()), message);
        BigInteger e = in.readBigInteger();
        BigInteger n = in.readBigInteger();
        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec parsePrivateKey(byte[] ivBytes, RSAPublicKeySpec publicSpec) throws IOException {
        PacketReader in = new PacketReader(new ByteArrayInputStream(ivBytes));
        BigInteger d = in.readBigInteger();
        BigInteger p = in.readBigInteger();
        BigInteger q = in.readBigInteger();
        BigInteger inverseQ = in.readBigInteger();
        byte[] exp1 = d.mod(p.subtract(BigInteger.ONE)).toByteArray();
        byte[] exp2 = d.mod(q.subtract(BigInteger.ONE)).toByteArray();
        return new RSAPrivateKeySpec(publicSpec.getModulus(), d);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // Restores the XOR-masked string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
