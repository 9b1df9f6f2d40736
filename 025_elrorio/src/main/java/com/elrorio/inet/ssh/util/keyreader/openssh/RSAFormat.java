package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {
    private static final String algorithm;

    private static final String[] constants2;

    // Decodes the packed string constants.
    static {
        String[] values = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkSize = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int index = 0;
            int seed = 117;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((pos += chunkSize) >= encodedLength)
                break;
            chunkSize = encoded.charAt(pos);
        }
        constants2 = values;
        algorithm = constants2[1];
    }

    @Override
    protected String getAlgorithm() {
        return constants2[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        byte[] keyPairData;
        keyPairData = record.getKeyPairData();
        DataReader dataReader = new DataReader(new ByteArrayInputStream(keyPairData));
        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger nModulus = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger privPublicExponent = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger privExponent = dataReader.readBigInteger();
        return new KeyPairSpec(constants2[0], new RSAPublicKeySpec(nModulus, privPublicExponent), new RSAPrivateKeySpec(nModulus, privExponent));
    }
}
