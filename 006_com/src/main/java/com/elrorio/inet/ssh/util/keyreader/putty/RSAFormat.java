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
    private static final String PRIMARY_NAME;
    private static final String SECONDARY_NAME;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[5];
        int count = decodeStrings("", '\u0003', 105, decoded, 0);
        decodeStrings("", '\u0018', 88, decoded, count);
        STRINGS = decoded;
        PRIMARY_NAME = STRINGS[0];
        SECONDARY_NAME = STRINGS[4];
    }

    // Decodes a run of length-prefixed, XOR-masked strings; the length of the first one is passed separately.
    private static int decodeStrings(String data, char firstLength, int key, String[] target, int count) {
        int[] masks = {88, 17, 8, 21, 1, 98, 124};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    @Override
    protected KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception {
        RSAPublicKeySpec publicKeySpec = readPublicSpec(publicKeyData);
        RSAPrivateKeySpec privateKeySpec = readPrivateSpec(privateKeyData, publicKeySpec);
        return new KeyPairSpec(STRINGS[2], publicKeySpec, privateKeySpec).toKeyPair();
    }

    @Override
    protected String sshAlgorithm() {
        return STRINGS[1];
    }

    private RSAPublicKeySpec readPublicSpec(byte[] buffer) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(buffer));

        String name = dataReader.readString();
        Assert.isTrue(STRINGS[4].equalsIgnoreCase(name), STRINGS[3]);

        BigInteger e = dataReader.readMpint();
        BigInteger m = dataReader.readMpint();

        return new RSAPublicKeySpec(m, e);
    }

    private RSAPrivateKeySpec readPrivateSpec(byte[] buffer, RSAPublicKeySpec spec) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(buffer));

        BigInteger d = dataReader.readMpint();
        dataReader.readMpint();  // unused
        dataReader.readMpint();  // unused
        dataReader.readMpint();  // unused

        return new RSAPrivateKeySpec(spec.getModulus(), d);
    }
}
