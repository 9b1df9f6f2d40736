/*
 * Rebuilds a DSA key pair from a parsed VanDyke record by reading its public and private key blobs
 * with DataReader. Both blobs must open with the ssh-dss tag. The public blob supplies p, q, g and
 * y, and the private blob's x is combined with the public spec's p, q and g.
 */
package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public final class DSAFormat extends VanDykeFormat {

    private static final String ALGORITHM = "DSA";
    private static final String SSH_ALGORITHM = "ssh-dss";


    protected String getAlgorithm() {
        return ALGORITHM;
    }

    /**
     * The public spec is built first because the private spec borrows its domain parameters from
     * it; the base class turns the returned KeyPairSpec into a KeyPair.
     */
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(ALGORITHM, publicKeySpec, privateKeySpec);
    }

    private DSAPublicKeySpec restorePublicKeySpec(byte[] data) throws IOException {
        DataReader in;

        in = new DataReader(new ByteArrayInputStream(data));
        // The tag is compared case-insensitively, so "SSH-DSS" also passes; a mismatch fails the
        // Assert before any mpint is read.
        Assert.isTrue(SSH_ALGORITHM.equalsIgnoreCase(in.readString()), "wrong key pair algorithm");

        BigInteger p = in.readMpint();
        BigInteger q = in.readMpint();
        BigInteger g = in.readMpint();
        BigInteger Y = in.readMpint();

        return new DSAPublicKeySpec(Y, p, q, g);
    }

    private DSAPrivateKeySpec restorePrivateKeySpec(byte[] data, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader in;

        in = new DataReader(new ByteArrayInputStream(data));
        Assert.isTrue(SSH_ALGORITHM.equalsIgnoreCase(in.readString()), "wrong key pair algorithm");

        // p, q and g are taken from the public key spec
        in.readMpint();
        // The private blob repeats p, q and g ahead of x, so these three reads only advance the
        // stream past them.
        in.readMpint();
        in.readMpint();
        BigInteger X = in.readMpint();

        return new DSAPrivateKeySpec(X, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

}
