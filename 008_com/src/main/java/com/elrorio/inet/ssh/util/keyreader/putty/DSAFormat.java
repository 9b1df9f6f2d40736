/*
 * Reads a PuTTY DSA key pair. The public blob holds the SSH algorithm name followed by the mpints
 * p, q, g and y, and the private blob holds x. restoreKeyPair is reached from PuttyFormat after
 * parsing, decryption and the MAC check. It decodes the public blob first because the private spec
 * reuses its p, q and g, then wraps both specs in a KeyPairSpec under keyAlgorithm.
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

    private static final String keyAlgorithm;
    private static final String sshAlgorithm;
    private static final String errorMessage = xorToString(toXorChars(""));
    static {
        keyAlgorithm = xorToString(toXorChars(""));
        sshAlgorithm = xorToString(toXorChars(""));
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(keyAlgorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    /**
     * Fields are read in blob order and any bytes after y are ignored; a name that differs from
     * sshAlgorithm, ignoring case, fails the Assert with errorMessage.
     */
    protected DSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String algorithm = reader.readString();
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(algorithm), errorMessage);

        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger y = reader.readMpint();

        // DSAPublicKeySpec takes y first and then p, q, g, the reverse of where y sits in the
        // blob.
        return new DSAPublicKeySpec(y, p, q, g);
    }

    /**
     * Only x is read from the private blob; the domain parameters come from the already decoded
     * public spec, so both blobs must belong to the same key.
     */
    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, DSAPublicKeySpec publicKeySpec)
            throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));

        BigInteger x = reader.readMpint();

        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

    /**
     * A one-char string has its char XORed with 0x4b; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x4b); // 75
        }
        return toXor;
    }

    /**
     * Changes the array in place, XORing char j with key[j % 5], and interns the result.
     */
    private static String xorToString(char[] enc){
        char key[] = { 40, 37, 55, 40, 75 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }
}
