package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat
extends OpenSSHFormat {
    private static final String algorithmName = DSAFormat.decodeConstant(DSAFormat.xorCharsOf(""));

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        boolean guarded = Record.guardFlag != 0;
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // sequence tag and length, then the version field
        dataReader.readByte();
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
        KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmName, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
        if (guarded) {
            boolean toggle = Message.guardToggle;
            Message.guardToggle = !toggle;
        }
        return keyPairSpec;
    }

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    private static char[] xorCharsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ '\n');
        }
        return chars;
    }

    private static String decodeConstant(char[] chars) {
        int length = chars.length;
        int position = 0;
        while (position < length) {
            length = length;
            char[] target = chars;
            int index = position++;
            char c = target[index];
            int key = switch (index % 5) {
                default: {
                    yield 10;
                }
                case 0: {
                    yield 47;
                }
                case 1: {
                    yield 28;
                }
                case 2: {
                    yield 21;
                }
                case 3: {
                    yield 86;
                }
            };
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
