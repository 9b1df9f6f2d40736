package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {
    private static final String keyAlgorithm;

    @Override
    protected String getAlgorithm() {
        return constants2[1];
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

        KeyPairSpec keyPairSpec = new KeyPairSpec(keyAlgorithm,
                new RSAPublicKeySpec(modulus, publicExponent),
                new RSAPrivateKeySpec(modulus, privateExponent));
        if (Message.enabled) {
            Record.setFlags(new int[5]);
        }
        return keyPairSpec;
    }

    private static final String[] constants2;


    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 3;
        int position = -1;
        int key = 1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 116;
                }

                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }

        constants2 = decoded;
        keyAlgorithm = constants2[0];
    }
}
