/*
 * Converts the public and private blobs of a parsed key Record into RSA key specs. The public blob
 * must start with the format's SSH algorithm name, followed by the public exponent and the
 * modulus. The private blob starts with the private exponent, followed by three more mpints that
 * are read and dropped. The private spec takes its modulus from the public spec, so the public
 * blob is parsed first. Both specs are returned, with algorithmName, in a KeyPairSpec.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.Preconditions2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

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
        RSAPublicKeySpec keySpec = restorePublicKeySpec(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), keySpec);

        return new KeyPairSpec(algorithmName, keySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithm;
    }

    private RSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String type = reader.readString();
        // A type string that does not match sshAlgorithm, ignoring case, is rejected with
        // errorMessage before any number is read.
        Preconditions2.checkArgument(sshAlgorithm.equalsIgnoreCase(type), errorMessage);

        // The blob stores the exponent before the modulus, while RSAPublicKeySpec takes them as
        // (modulus, exponent).
        BigInteger exponent = reader.readMpint();
        BigInteger modulus = reader.readMpint();

        return new RSAPublicKeySpec(modulus, exponent);
    }

    private RSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, RSAPublicKeySpec keySpec) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(privateKeyData));

        // The private exponent is the first mpint of the private blob.
        BigInteger privateExponent = dataReader.readMpint();
        // the remaining three values are read but not needed for the key spec
        dataReader.readMpint();
        // Reading these values still requires them to be present, so a private blob that ends
        // early fails here with an IOException.
        dataReader.readMpint();
        dataReader.readMpint();

        // Only the modulus and the private exponent are kept, so the result is a plain
        // RSAPrivateKeySpec rather than a CRT spec.
        return new RSAPrivateKeySpec(keySpec.getModulus(), privateExponent);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // XORs each char with one of five keys by index mod 5, so applying it twice gives back the
        // input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
