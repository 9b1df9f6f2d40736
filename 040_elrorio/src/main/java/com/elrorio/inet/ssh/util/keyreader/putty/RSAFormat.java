package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    private static final String publicKeyType;
    private static final String algorithmName;
    private static final String[] strings;

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKey = readPublicKeySpec(record.getPublicKeyData());
        RSAPrivateKeySpec privateKey = readPrivateKeySpec(record.getPrivateKeyData(), publicKey);
        return new KeyPairSpec(strings[1], publicKey, privateKey);
    }

    @Override
    protected String getSshAlgorithm() {
        return algorithmName;
    }

    private RSAPublicKeySpec readPublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String keyType = reader.readString();
        Preconditions.checkArgument(strings[4].equalsIgnoreCase(keyType), strings[3]);
        BigInteger e = reader.readMpint();
        BigInteger n = reader.readMpint();
        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec readPrivateKeySpec(byte[] privateKeyData, RSAPublicKeySpec publicKey) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(privateKeyData));
        BigInteger d = reader.readMpint();
        reader.readMpint();
        reader.readMpint();
        reader.readMpint();
        return new RSAPrivateKeySpec(publicKey.getModulus(), d);
    }

    // Decodes the class's string table.
    static {
        String[] values = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int keyOffset = 26;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyOffset ^ mask));
            }
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0018';
            position = -1;
            keyOffset = 22;
            lastPart = true;
        }
        strings = values;
        publicKeyType = strings[2];
        algorithmName = strings[0];
    }
}
