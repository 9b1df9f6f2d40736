package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Parameters;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;

public class DSAFormat extends OpenSSHFormat {

    private static final String keyAlgorithm;

    @Override
    protected String getAlgorithm() {
        return strings[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record keyPairRecord) throws IOException {
        DataReader dataReader = new DataReader(new ByteArrayInputStream(keyPairRecord.getKeyPairData()));
        // sequence header followed by the leading version integer
        dataReader.readByte();
        int flag = OpenSshNewFormat.getFlag();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger p = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger q = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger g = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger y = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger x = dataReader.readBigInteger();
        KeySpec publicKeySpec = new DSAPublicKeySpec(y, p, q, g);
        KeySpec privateKeySpec = new DSAPrivateKeySpec(x, p, q, g);
        KeyPairSpec keyPairSpec = new KeyPairSpec(strings[0], publicKeySpec, privateKeySpec);
        if (Parameters.getFlags() != null) {
            flag++;
            OpenSshNewFormat.setFlag(flag);
        }
        return keyPairSpec;
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int pos = 0;
            // a chunk of at most one character is decoded before the length check
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (pos % 7) {
                        case 0: {
                            mask = 59;
                            break;
                        }
                        case 1: {
                            mask = 103;
                            break;
                        }
                        case 2: {
                            mask = 51;
                            break;
                        }
                        case 3: {
                            mask = 111;
                            break;
                        }
                        case 4: {
                            mask = 125;
                            break;
                        }
                        case 5: {
                            mask = 9;
                            break;
                        }
                        default: {
                            mask = 45;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (11 ^ mask));
                    pos++;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            // every further chunk is preceded by its length
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        keyAlgorithm = decoded[0];
    }

    private static final String[] strings;
}
