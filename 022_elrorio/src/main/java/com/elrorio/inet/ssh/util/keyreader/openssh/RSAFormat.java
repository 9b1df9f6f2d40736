package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        boolean flag = Record.getFlag();

        reader.readByte();//SEQ
        reader.readLength();
        reader.readByte(); // Version expected INT
        reader.readBigInteger();
        reader.readByte(); // N
        BigInteger modulus = reader.readBigInteger();
        reader.readByte(); // E
        BigInteger publicExponent = reader.readBigInteger();
        reader.readByte(); // D
        BigInteger privExponent = reader.readBigInteger();

        KeyPairSpec spec = new KeyPairSpec(strings16[0],
                new RSAPublicKeySpec(modulus, publicExponent),
                new RSAPrivateKeySpec(modulus, privExponent));
        if (Parameters.current() != null) {
            Record.setFlag(!flag);
        }
        return spec;
    }

    private final static String algorithm;
    private static final String[] strings16;

    // decodes the string table of this class
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        char segmentLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (78 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            break;
        }
        strings16 = decoded;
        algorithm = strings16[1];
    }
}
