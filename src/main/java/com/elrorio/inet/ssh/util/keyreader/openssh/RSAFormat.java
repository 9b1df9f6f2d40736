package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    @Override
    protected String getAlgorithm() {    
        return algorithmName;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        int flag = Record.getCounter();
        reader.readByte();
        reader.readLength();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger n = reader.readBigInteger();
        reader.readByte();
        BigInteger e = reader.readBigInteger();
        reader.readByte();
        BigInteger d = reader.readBigInteger();

        KeyPairSpec keyPairSpec = new KeyPairSpec(strings[0], new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
        if (Message.isNotInitialized())
        {
            int j = flag;
            Record.setCounter(j = ++j);
        }
        return keyPairSpec;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    private static final String algorithmName;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0003';
        int index = -1;
        while (true) {
            index++;
            String value = decodeString(9, toChars(encoded.substring(index, index + partLength)));
            decoded[count++] = value;
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        strings = decoded;
        algorithmName = strings[1];
    }
}
