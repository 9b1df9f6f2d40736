package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    private static final String [] strings = decodeStrings();

    private static final String keyPairName = strings[0];

    @Override
    protected String getAlgorithm() {
        return strings[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));

        reader.readByte();
        reader.readLength();

        reader.readByte();
        reader.readBigInteger(); // unused

        reader.readByte();
        BigInteger n = reader.readBigInteger();

        reader.readByte();
        BigInteger e = reader.readBigInteger();

        reader.readByte();
        BigInteger d = reader.readBigInteger();

        return new KeyPairSpec(keyPairName, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }

    // Decodes the string table: a run of length-prefixed chunks, XOR-masked with a key and a 7-entry mask.
    private static String[] decodeStrings() {
        String[] decoded = new String[2];
        int[] masks = {36, 97, 101, 50, 55, 123, 74};
        String blob = "";
        int key = 64;
        int count = 0;
        int start = 0;
        int length = 3;
        while (true) {
            char[] chars = blob.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            start += length;
            if (start >= blob.length()) {
                return decoded;
            }
            length = blob.charAt(start);
            start++;
        }
    }

}
