package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {
    private static final String keyPairSpecName;
    private static final String[] names;

    // Decodes the name table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (22 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            names = decoded;
            keyPairSpecName = names[1];
            break;
        }
    }

    @Override
    protected String getAlgorithm() {
        return names[0];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader data = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        boolean flag = OpenSshNewFormat.isFlagClear();

        data.readByte();
        data.readLength();

        data.readByte();
        data.readBigInteger();
        data.readByte();
        BigInteger p = data.readBigInteger();
        data.readByte();
        BigInteger q = data.readBigInteger();
        data.readByte();
        BigInteger g = data.readBigInteger();
        data.readByte();
        BigInteger y = data.readBigInteger();
        data.readByte();
        BigInteger x = data.readBigInteger();
        KeyPairSpec keyPairSpec = new KeyPairSpec(keyPairSpecName, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));

        if (Parameters.getFlags() != null) {
            OpenSshNewFormat.setFlag(!flag);
        }

        return keyPairSpec;
    }
}
