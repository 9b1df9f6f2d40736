package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public final class DsaKeyFactory extends PemKeyParser {

    @Override
    protected String getKeyType() {
        return ALGORITHM;
    }

    @Override
    protected KeyPairSpec toKeyPairSource(EncryptedCredential credential) throws IOException {
        DSAPublicKeySpec publicKey = parseEncoded(credential.getSalt());
        DSAPrivateKeySpec privateKey = parsePrivateKey(credential.getCipherText(), publicKey);
        return new KeyPairSpec(ALGORITHM, publicKey, privateKey);
    }

    private DSAPublicKeySpec parseEncoded(byte[] key) throws IOException {
        DerReader in = new DerReader(new ByteArrayInputStream(key));

        String magicNumber = in.readString();
        Assert.isTrue(FORMAT_NAME.equalsIgnoreCase(magicNumber), PREFIX);
        BigInteger p = in.readBigInteger();
        BigInteger q = in.readBigInteger();
        BigInteger g = in.readBigInteger();
        BigInteger y = in.readBigInteger();

        return new DSAPublicKeySpec(y, p, q, g);
    }

    private DSAPrivateKeySpec parsePrivateKey(byte[] key, DSAPublicKeySpec publicKey) throws IOException {
        DerReader in = new DerReader(new ByteArrayInputStream(key));

        String magicNumber = in.readString();
        Assert.isTrue(FORMAT_NAME.equalsIgnoreCase(magicNumber), PREFIX);
        in.readBigInteger();
        in.readBigInteger();
        in.readBigInteger();
        BigInteger x = in.readBigInteger();

        return new DSAPrivateKeySpec(
            x,
            publicKey.getP(),
            publicKey.getQ(),
            publicKey.getG()
        );
    }

    static {
        ALGORITHM = decodeString(decodeChars(""));
        FORMAT_NAME = decodeString(decodeChars(""));
    }

    private static final String ALGORITHM;
    private static final String FORMAT_NAME;
    private static final String PREFIX = decodeString(
            decodeChars("")
        );

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4d;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len;
        len = chars.length;
        int i = 0;
        char[] _chars = chars;

        for ( ; len > i; i++) _chars[i] ^= code(i);

        return new String(_chars).intern();
    }

    private static int code(int i) {
        switch (i % 5) {
            case 0: return 71;
            case 1: return 28;
            case 2: return 70;
            case 3: return 96;
            default: return 77;

        }
    }
}
