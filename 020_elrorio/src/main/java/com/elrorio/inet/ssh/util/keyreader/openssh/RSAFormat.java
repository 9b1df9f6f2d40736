package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    private static final String keyName;
    private static final String[] strings;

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
        reader.readBigInteger();
        reader.readByte();
        BigInteger modulus = reader.readBigInteger();
        reader.readByte();
        BigInteger publicExponent = reader.readBigInteger();
        reader.readByte();
        BigInteger privateExponent = reader.readBigInteger();
        return new KeyPairSpec(keyName, new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
    }

    static {
        // Decodes the string table from a packed string of length-prefixed parts
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 3;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (127 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        keyName = strings[0];
    }
}
