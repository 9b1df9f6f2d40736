/*
 * Converts the public and private blobs of a parsed key Record into DSA key specs. restoreKeyPair
 * reads the public blob first: it checks the blob's type string against the format's SSH algorithm
 * name, then reads the domain parameters and the public value. The private blob supplies only the
 * private value x; p, q and g are copied from the public spec, so the public blob must be parsed
 * before the private one. Both specs are returned, with algorithmName, in a KeyPairSpec.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.Preconditions2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {

    private static final String algorithmName;
    private static final String sshAlgorithm;
    private static final String errorMessage;

    static {
        errorMessage = decode("");
        algorithmName = decode("");
        sshAlgorithm = decode("");
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec keySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), keySpec);

        return new KeyPairSpec(algorithmName, keySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String type = reader.readString();
        // The blob's leading string must equal sshAlgorithm, ignoring case, or checkArgument
        // rejects it with errorMessage before any number is read.
        Preconditions2.checkArgument(sshAlgorithm.equalsIgnoreCase(type), errorMessage);

        // The blob holds the values in the order p, q, g, y, but the DSAPublicKeySpec constructor
        // takes them as (y, p, q, g).
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger y = reader.readMpint();

        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, DSAPublicKeySpec keySpec) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));
        // Only one mpint is read, so any further bytes in the private blob are ignored.
        BigInteger x = reader.readMpint();

        return new DSAPrivateKeySpec(x, keySpec.getP(), keySpec.getQ(), keySpec.getG());
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // Each char is XORed with one of five keys picked by its index mod 5, so the key pattern
        // repeats every five chars and applying the same pass twice gives back the input; intern()
        // makes equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
