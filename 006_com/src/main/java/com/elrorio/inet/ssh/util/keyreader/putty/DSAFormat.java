package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * This format handles the DSA PuTTY keyfile format.
 */
public class DSAFormat extends PuttyFormat {

    private static final String algorithmName;

    private static final String[] strings8;
    private static final String dataTypeName;

    @Override
    protected KeyPair keyPairFor(byte[] publicKeyData,  byte[] privateKeyData) throws Exception {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(publicKeyData);
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(privateKeyData, publicKeySpec);
        return new KeyPairSpec(strings8[1], publicKeySpec, privateKeySpec).toKeyPair();
    }

    @Override
    protected String sshAlgorithm() {
        return strings8[2];
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String algorithmName = reader.readString();
        Assert.isTrue(DSAFormat.algorithmName.equalsIgnoreCase(algorithmName), strings8[3]);
        BigInteger p = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger y = reader.readMpint();
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyData, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader seekableReader = new DataReader(new ByteArrayInputStream(privateKeyData));
        BigInteger x = seekableReader.readMpint();
        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

    static {
        // decodes the string table from two packed blocks
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int position = -1;
        int mask = 7;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 87;
                        break;
                    case 1:
                        salt = 67;
                        break;
                    case 2:
                        salt = 107;
                        break;
                    case 3:
                        salt = 57;
                        break;
                    case 4:
                        salt = 52;
                        break;
                    case 5:
                        salt = 35;
                        break;
                    default:
                        salt = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
            } else if (mask == 7) {
                packed = "";
                packedLength = packed.length();
                partLength = 24;
                position = -1;
                mask = 88;
            } else {
                break;
            }
        }
        strings8 = decoded;
        dataTypeName = strings8[4];
        algorithmName = strings8[0];
    }
}
