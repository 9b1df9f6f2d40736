package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

    @Override
    protected String getAlgorithm() {
        return constants[0];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader recordReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader keyPairReader = new DataReader(new ByteArrayInputStream(recordReader.readStringAsByteArray()));
        BigInteger publicExponent = keyPairReader.readMpint();
        BigInteger privateExponent = keyPairReader.readMpint();
        BigInteger modulus = keyPairReader.readMpint();

        KeyPairSpec specs = new KeyPairSpec(constants[1], new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
        return specs;
    }

    private static final String[] constants;

    private static final String alternateName;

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
            int seed = 58;
            int index = 0;
            while (true) {
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += partLength) < encodedLength) {
                        partLength = encoded.charAt(offset);
                        break;
                    }
                    constants = decoded;
                    alternateName = constants[1];
                    break outer;
                }
                int key;
                switch (index % 7) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 23;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
        }
    }
}
