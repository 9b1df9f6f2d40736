package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Checks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {

    private static final String[] labels;

    private static final String algorithmLabel;
    private static final String sshKeyType;

    @Override
    protected KeyPair keyPairFor(byte[] publicKeyWireEncoding, byte[] privateKeyWireEncoding) throws Exception {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(publicKeyWireEncoding);
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(privateKeyWireEncoding, publicKeySpec);
        return new KeyPairSpec(labels[1], publicKeySpec, privateKeySpec).toKeyPair();
    }

    protected DSAPublicKeySpec restorePublicKeySpec(byte[] publicKeyWireEncoding) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(publicKeyWireEncoding));

        String keyType = dataReader.readString();
        Checks.checkArgument(sshKeyType.equalsIgnoreCase(keyType), labels[0]);

        BigInteger p = dataReader.readMpint();
        BigInteger q = dataReader.readMpint();
        BigInteger g = dataReader.readMpint();
        BigInteger y = dataReader.readMpint();

        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] privateKeyWireEncoding, DSAPublicKeySpec keySpec)
            throws IOException {

        DataReader dataReader = new DataReader(new ByteArrayInputStream(privateKeyWireEncoding));
        BigInteger x = dataReader.readMpint();

        return new DSAPrivateKeySpec(x, keySpec.getP(), keySpec.getQ(), keySpec.getG());
    }

    @Override
    protected String sshAlgorithm() {
        return labels[2];
    }

    static {
        String[] decoded = new String[5];
        int count = unpack("", 24, 11, decoded, 0);
        unpack("", 7, 103, decoded, count);
        labels = decoded;
        sshKeyType = labels[3];
        algorithmLabel = labels[4];
    }

    // Splits a packed string into length-prefixed parts (the first part's length is given) and decodes each part.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
