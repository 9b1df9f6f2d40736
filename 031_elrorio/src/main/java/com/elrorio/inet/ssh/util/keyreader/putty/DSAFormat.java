/*
 * Turns the public and private blobs of a PuTTY DSA key into JCA key specs. The public blob holds
 * an algorithm string and then four mpints, p, q, g and y; the private blob holds x. The public
 * spec is built first, because the private spec copies p, q and g from it.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {

    /**
     * Decoded once when the class loads; passed to KeyPairSpec as the algorithm for both specs.
     */
    private static final String algorithm = decodeString(decodeChars(""));
    private static final String algorithmMismatchMessage = decodeString(decodeChars(""));
    /**
     * Compared case-insensitively both with the key-type header (by PuttyFormat.parseRecord
     * through getSshAlgorithm) and with the first string inside the public blob.
     */
    private static final String sshAlgorithm = decodeString(decodeChars(""));

    public DSAFormat() {
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        // Must run after the public spec is built, since x alone is not enough for
        // DSAPrivateKeySpec.
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(algorithm, publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] data) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        String receivedSshAlgorithm = reader.readString();
        // A blob naming another algorithm is rejected here, before any mpint is read.
        Preconditions2.checkArgument(sshAlgorithm.equalsIgnoreCase(receivedSshAlgorithm), algorithmMismatchMessage);
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger y = reader.readMpint();
        // The blob order is p, q, g, y, but DSAPublicKeySpec takes y first.
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] data, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        // Only the first mpint is read, so any trailing bytes in the private blob are ignored.
        BigInteger x = reader.readMpint();
        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

    private static char[] decodeChars(String s) { int c = 22; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? 'M' : (i % 5 == 1 ? '1' : (i % 5 == 2 ? '6' : (i % 5 == 3 ? 'U' : '\u0016')))));}return new String(cA).intern();}
}
