/*
 * Reads a PuTTY RSA key pair. The public blob holds the SSH algorithm name followed by the mpints
 * exponent and modulus. The private blob starts with the private exponent, followed by p, q and u.
 * restoreKeyPair decodes the public blob first because the private spec reuses its modulus, then
 * wraps both specs in a KeyPairSpec under keyAlgorithm.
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

    private static final String keyAlgorithm;
    private static final String sshAlgorithm;
    private static final String errorMessage = xorToString(toXorChars(""));
    static {
        keyAlgorithm = xorToString(toXorChars(""));
        sshAlgorithm = xorToString(toXorChars(""));
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec = parseRecord(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);

        return new KeyPairSpec(keyAlgorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    /**
     * The name must equal sshAlgorithm ignoring case, or the Assert fails with errorMessage; bytes
     * after the modulus are ignored.
     */
    private RSAPublicKeySpec parseRecord(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));

        String algorithm = reader.readString();
        Assert.isTrue(sshAlgorithm.equalsIgnoreCase(algorithm), errorMessage);

        BigInteger exponent = reader.readMpint();
        BigInteger modulus = reader.readMpint();

        // RSAPublicKeySpec takes the modulus first, the reverse of the blob's
        // exponent-then-modulus order.
        return new RSAPublicKeySpec(modulus, exponent);
    }

    /**
     * All four mpints must be present: a private blob ending before u makes DataReader throw an
     * IOException.
     */
    private RSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, RSAPublicKeySpec publicKeySpec)
            throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));

        BigInteger x = reader.readMpint();
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger u = reader.readMpint();
        byte[] xp1 = (x.mod(p.subtract(BigInteger.ONE))).toByteArray();
        byte[] xq1 = (x.mod(q.subtract(BigInteger.ONE))).toByteArray();
        // Builds a plain spec from the public modulus and the private exponent x alone, without
        // the CRT values.
        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), x);
    }

    /**
     * A one-char string has its char XORed with 0x05; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x05); // 5
        }
        return toXor;
    }

    /**
     * XORs char j with key[j % 5] in place and interns the result.
     */
    private static String xorToString(char[] enc){
        char key[] = { 64, 104, 50, 33, 5 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }
}
