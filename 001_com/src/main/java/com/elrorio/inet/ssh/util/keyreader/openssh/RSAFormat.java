package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Guard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {
    private static final String algorithm;
    private static final String[] strings4;

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        reader.readByte();
        reader.readLength();
        String s = Record.encryptionAlgorithm();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger modulus = reader.readBigInteger();
        reader.readByte();
        BigInteger publicExponent = reader.readBigInteger();
        reader.readByte();
        BigInteger privateExponent = reader.readBigInteger();
        KeyPairSpec keyPairSpec = new KeyPairSpec(strings4[1], new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
        if (Guard.value() == 0)
            Record.encryptionAlgorithm("");
        return keyPairSpec;
    }

    // decodes the string table with key 55
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (55 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings4 = decoded;
        algorithm = strings4[0];
    }
}
