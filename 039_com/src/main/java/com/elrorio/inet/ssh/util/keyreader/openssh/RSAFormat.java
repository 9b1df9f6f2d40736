package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {
    private static final String algorithmName;
    private static final String[] strings;

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        reader.readByte();
        KeyPairSpec spec;
        reader.readLength();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger modulus = reader.readBigInteger();
        reader.readByte();
        BigInteger publicExponent = reader.readBigInteger();
        reader.readByte();
        BigInteger privateExponent = reader.readBigInteger();
        spec = new KeyPairSpec(strings[0], 
                new RSAPublicKeySpec(modulus, publicExponent), 
                new RSAPrivateKeySpec(modulus, privateExponent));
        if (Parameters.getMarker() != null) {
            Record.setMarker(new int[1]);
        }
        return spec;
    }

    static
    {
        // builds the string table used by this class
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (48 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        algorithmName = strings[1];
    }
}
