package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {
    private static final String keyAlgorithmName;
    private static final String[] strings11;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 15;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[j] ^= 62 ^ key;
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings11 = decoded;
        keyAlgorithmName = strings11[0];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader keyPairDR = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        String password = getPassphrase();
        DataReader rsaKeyDR = new DataReader(new ByteArrayInputStream(keyPairDR.readStringAsByteArray()));

        BigInteger publicExponent = rsaKeyDR.readMpint();
        BigInteger privateExponent = rsaKeyDR.readMpint();
        BigInteger modulus = rsaKeyDR.readMpint();

        KeyPairSpec keySpec = new KeyPairSpec(
            keyAlgorithmName,
            new RSAPublicKeySpec(modulus, publicExponent),
            new RSAPrivateKeySpec(modulus, privateExponent));

        if (Parameters.getFlag() != null) SSHComFormat.setPassphrase("");

        return keySpec;
    }

    @Override
    protected String getAlgorithm() {
        return strings11[1];
    }
}
