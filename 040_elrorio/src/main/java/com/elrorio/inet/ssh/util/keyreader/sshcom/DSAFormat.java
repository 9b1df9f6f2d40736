package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    @Override
    protected String getAlgorithm() {
        return constants[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader recordReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader keyPairReader = new DataReader(new ByteArrayInputStream(recordReader.readStringAsByteArray()));

        keyPairReader.readMpint();
        BigInteger p = keyPairReader.readMpint();
        BigInteger g = keyPairReader.readMpint();
        BigInteger q = keyPairReader.readMpint();
        BigInteger y = keyPairReader.readMpint();
        BigInteger x = keyPairReader.readMpint();

        return new KeyPairSpec(
                constants[0],
                new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g)
        );
    }

    private static final String algorithm;
    private static final String[] constants;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int seed = 94;
            int index = 0;
            while (true) {
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += partLength) < encodedLength) {
                        partLength = encoded.charAt(offset);
                        break;
                    }
                    constants = decoded;
                    algorithm = constants[1];
                    break outer;
                }
                int key;
                switch (index % 7) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 111;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
        }
    }
}
