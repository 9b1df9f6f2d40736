package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat
extends OpenSSHFormat {
    private static final String algorithmName = RSAFormat.decodeConstant(RSAFormat.xorCharsOf(""));

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        int guard = Record.guardFlag;
        DataReader dataReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // sequence tag and length, then the version field
        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger modulus = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger publicExponent = dataReader.readBigInteger();
        dataReader.readByte();
        BigInteger privateExponent = dataReader.readBigInteger();
        KeyPairSpec keyPairSpec = new KeyPairSpec(algorithmName, new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
        if (Message.guardToggle) {
            Record.guardFlag = guard + 1;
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
            chars[index] = (char)(chars[index] ^ 0x62);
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
                    yield 98;
                }
                case 0: {
                    yield 95;
                }
                case 1: {
                    yield 41;
                }
                case 2: {
                    yield 92;
                }
                case 3: {
                    yield 24;
                }
            };
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
