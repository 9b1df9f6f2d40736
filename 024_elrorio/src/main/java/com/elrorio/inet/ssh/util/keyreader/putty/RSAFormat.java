package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * <code>RSAFormat</code> restores an RSA <code>KeyPairSpec</code> every time a
 * key file needs to be parsed.
 */
public class RSAFormat extends PuttyFormat {

    private static final String keyAlgorithm;
    private static final String sshAlgorithm;

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec = parseRecord(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = parsePrivateKeySpec(record.getPrivateKeyData(),
                publicKeySpec);
        return new KeyPairSpec(keyAlgorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    private RSAPublicKeySpec parseRecord(byte[] bytes) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(bytes));

        String actualSshAlgorithm = reader.readString();
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(actualSshAlgorithm), strings);

        BigInteger publicExponent = reader.readMpint();
        BigInteger modulus = reader.readMpint();

        return new RSAPublicKeySpec(modulus, publicExponent);
    }

    private RSAPrivateKeySpec parsePrivateKeySpec(byte[] bytes,
                                                  RSAPublicKeySpec publicKeySpec)
            throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(bytes));

        BigInteger privateExponent = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger p = reader.readMpint();
        reader.readMpint();

        privateExponent.mod(q.subtract(BigInteger.ONE)).toByteArray();
        privateExponent.mod(p.subtract(BigInteger.ONE)).toByteArray();

        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), privateExponent);
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 55);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 123);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 101);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 57);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 95);
            }
        } return new String(chars).intern();
    } private static char[] prepareChars(String to_prepare) { char[] chars = to_prepare.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 95); return chars; } private static final String strings;

    static {
        strings = decodeString(prepareChars(""));
        keyAlgorithm = decodeString(prepareChars(""));
        sshAlgorithm = decodeString(prepareChars(""));
    }
}
