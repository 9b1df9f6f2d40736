/*
 * Rebuilds an RSA key pair spec from a record's two blobs. The public blob must name ssh-rsa and
 * carries e then n. The private blob carries d, p, q and u in that order. The public spec is built
 * first because the private spec takes its modulus from it.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    private static final String ALGORITHM = "RSA";
    private static final String SSH_ALGORITHM = "ssh-rsa";

    protected KeyPairSpec restoreKeyPair(Record data) throws IOException {
        RSAPublicKeySpec publicKeySpec = restorePublicKeySpec(data.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(data.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(ALGORITHM, publicKeySpec, privateKeySpec);
    }

    protected String getSshAlgorithm() {
        return SSH_ALGORITHM;
    }

    private RSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(publicKeyData));
        // The name is compared ignoring case, so SSH-RSA also passes.
        Assert.isTrue(SSH_ALGORITHM.equalsIgnoreCase(in.readString()), "wrong key pair algorithm");
        BigInteger e = in.readMpint();
        BigInteger n = in.readMpint();
        // RSAPublicKeySpec takes the modulus first, the reverse of the blob's e-then-n order.
        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, RSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader in = new DataReader(new ByteArrayInputStream(privateKeyData));
        BigInteger d = in.readMpint();
        BigInteger p = in.readMpint();
        BigInteger q = in.readMpint();
        BigInteger u = in.readMpint();
        byte[] pBytes = d.mod(p.subtract(BigInteger.ONE)).toByteArray();
        byte[] qBytes = d.mod(q.subtract(BigInteger.ONE)).toByteArray();
        // The spec holds only the modulus and d, so the resulting private key has no CRT fields.
        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), d);
    }
}
