package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    private static final String keyAlgorithm;
    private static final String sshAlgorithmName;

    @Override
    protected KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception {
        RSAPublicKeySpec publicSpec = parsePublicKey(publicKeyData);
        RSAPrivateKeySpec privateSpec = parsePrivateKey(privateKeyData, publicSpec);

        KeyPairSpec keyPairSpec = new KeyPairSpec(constants[4], publicSpec, privateSpec);
        return keyPairSpec.toKeyPair();
    }

    @Override
    protected String sshAlgorithm() {
        return sshAlgorithmName;
    }

    private RSAPublicKeySpec parsePublicKey(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));

        String algorithm = reader.readString();
        Assert.isTrue(constants[0].equalsIgnoreCase(algorithm), constants[1]);

        BigInteger publicExponent = reader.readMpint();
        BigInteger modulus = reader.readMpint();

        return new RSAPublicKeySpec(modulus, publicExponent);
    }

    private RSAPrivateKeySpec parsePrivateKey(byte[] privateKeyData, RSAPublicKeySpec publicSpec) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));

        BigInteger privateExponent = reader.readMpint();
        reader.readMpint();
        reader.readMpint();
        reader.readMpint();

        return new RSAPrivateKeySpec(publicSpec.getModulus(), privateExponent);
    }

    private static final String[] constants;

    // Builds the string table from two packed, xor-encoded sources.
    static {
        String[] tmp = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 60;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x0e;
                        break;
                    case 1:
                        mask = 0x2b;
                        break;
                    case 2:
                        mask = 0x0b;
                        break;
                    case 3:
                        mask = 0x2e;
                        break;
                    case 4:
                        mask = 0x0e;
                        break;
                    case 5:
                        mask = 0x7f;
                        break;
                    default:
                        mask = 0x09;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            tmp[count++] = new String(chars).intern();

            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondTable) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0007';
                position = -1;
                key = 26;
                secondTable = true;
            } else {
                break;
            }
        }
        constants = tmp;
        sshAlgorithmName = constants[3];
        keyAlgorithm = constants[2];
    }

}
