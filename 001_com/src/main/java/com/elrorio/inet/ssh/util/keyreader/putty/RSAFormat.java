package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Check;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * <p>Supports the RSA file format used by Putty key files.</p>
 */
public class RSAFormat extends PuttyFormat {
    private static final String[] strings;
    private static final String entry3;
    private static final String entry4;

    static {
        String[] decoded = new String[5];
        int count = decodeStrings("", 3, 91, decoded, 0);
        decodeStrings("", 3, 82, decoded, count);
        strings = decoded;
        entry3 = strings[3];
        entry4 = strings[4];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec = parsePublicKey(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = parsePrivateKey(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(strings[0], publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return strings[1];
    }

    private RSAPublicKeySpec parsePublicKey(byte[] data) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        String algorithm = reader.readString();
        Check.isTrue(entry4.equalsIgnoreCase(algorithm), strings[2]);
        BigInteger exponent = reader.readMpint();
        BigInteger modulus = reader.readMpint();
        return new RSAPublicKeySpec(modulus, exponent);
    }

    private RSAPrivateKeySpec parsePrivateKey(byte[] data, RSAPublicKeySpec pub) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(data));
        BigInteger d = reader.readMpint();
        reader.readMpint();
        reader.readMpint();
        reader.readMpint();
        return new RSAPrivateKeySpec(pub.getModulus(), d);
    }

    // Decodes length-prefixed entries of the packed table into out, starting at index; returns the next index.
    private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 49;
            case 1:
                return 78;
            case 2:
                return 50;
            case 3:
                return 87;
            case 4:
                return 102;
            case 5:
                return 18;
            default:
                return 69;
        }
    }

}
