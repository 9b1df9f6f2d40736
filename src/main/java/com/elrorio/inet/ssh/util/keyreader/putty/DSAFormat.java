/*
 * Rebuilds a DSA key pair spec. The public blob must name ssh-dss and carries p, q, g and y. The
 * private blob carries only x, which is joined with p, q and g from the public spec decoded just
 * before it.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {

    private static final String ALGORITHM = "DSA";
    private static final String SSH_ALGORITHM = "ssh-dss";

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(ALGORITHM, publicKeySpec, privateKeySpec);
    }

    protected String getSshAlgorithm() {
        return SSH_ALGORITHM;
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(publicKeyData));
        // The name is compared ignoring case, so SSH-DSS also passes.
        Assert.isTrue(SSH_ALGORITHM.equalsIgnoreCase(in.readString()), "wrong key pair algorithm");
        BigInteger p = in.readMpint();
        BigInteger q = in.readMpint();
        BigInteger g = in.readMpint();
        BigInteger y = in.readMpint();

        // DSAPublicKeySpec takes y first and then p, q, g, unlike the blob's order.
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(privateKeyData));
        BigInteger x = in.readMpint();
        // The private spec needs the same domain parameters as the public one, which is why the
        // public blob must be decoded first.
        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }
}
