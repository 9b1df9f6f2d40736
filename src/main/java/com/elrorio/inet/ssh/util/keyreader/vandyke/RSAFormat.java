/*
 * Rebuilds an RSA key pair from a parsed VanDyke record. The public blob yields the modulus and
 * public exponent, the private blob yields the modulus and private exponent, and the two specs are
 * wrapped in a KeyPairSpec.
 */
package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RSAFormat extends VanDykeFormat {

    private static final String ALGORITHM = "RSA";
    private static final String SSH_ALGORITHM = "ssh-rsa";


    protected String getAlgorithm() {
        return ALGORITHM;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec;
        RSAPrivateKeySpec privateKeySpec;

        publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData());

        return new KeyPairSpec(ALGORITHM, publicKeySpec, privateKeySpec);
    }

    private RSAPublicKeySpec restorePublicKeySpec(byte[] data) throws IOException {
        DataReader in;

        in = new DataReader(new ByteArrayInputStream(data));
        // Both blobs start with an ssh-rsa tag matched without regard to case; otherwise the
        // Assert stops decoding.
        Assert.isTrue(SSH_ALGORITHM.equalsIgnoreCase(in.readString()), "wrong key pair algorithm");

        // The public blob stores e before n, so they are read in that order and swapped when the
        // spec is built.
        BigInteger e = in.readMpint();
        BigInteger n = in.readMpint();

        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec restorePrivateKeySpec(byte[] data) throws IOException {
        DataReader in;

        in = new DataReader(new ByteArrayInputStream(data));
        Assert.isTrue(SSH_ALGORITHM.equalsIgnoreCase(in.readString()), "wrong key pair algorithm");

        // The private blob orders n, e, d; e is read only to reach d, and the spec keeps just n
        // and d, with no CRT values.
        BigInteger n = in.readMpint();
        in.readMpint(); // e
        BigInteger d = in.readMpint();

        return new RSAPrivateKeySpec(n, d);
    }

}
