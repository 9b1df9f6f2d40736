package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * <code>DSAFormat</code> restores a DSA <code>KeyPairSpec</code> every time a
 * key file needs to be parsed.
 */
public class DSAFormat extends PuttyFormat {

    private static final String sshAlgorithm;
    private static final String keyAlgorithm;

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(),
                publicKeySpec);
        return new KeyPairSpec(keyAlgorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] bytes) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(bytes));

        String actualSshAlgorithm = reader.readString();
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(actualSshAlgorithm), strings);

        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger y = reader.readMpint();

        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] bytes,
                                                      DSAPublicKeySpec publicKeySpec)
            throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(bytes));

        BigInteger x = reader.readMpint();

        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(),
                publicKeySpec.getG());
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 27);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 56);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 110);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 109);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 126);
            }
        } return new String(chars).intern();
    } private static char[] prepareChars(String to_prepare) { char[] chars = to_prepare.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 126); return chars; } private static final String strings = decodeString(prepareChars(""));

    static {
        sshAlgorithm = decodeString(prepareChars(""));
        keyAlgorithm = decodeString(prepareChars(""));
    }
}
