package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {
    private static final String algorithm;

    static {
        algorithm = decode("");
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int ch;

            switch (j % 5) {
                case 0:
                    ch = 57;
                    break;
                case 1:
                    ch = 15;
                    break;
                case 2:
                    ch = 107;
                    break;
                case 3:
                    ch = 57;
                    break;
                default:
                    ch = 33;
                    break;
            }
            chars[j] = (char) (chars[j] ^ ch);
        }
        return new String(chars).intern();
    }
    
    @Override
    protected String getAlgorithm() {
        return algorithm;
    }
    
    @Override
    protected KeyPairSpec restoreKeyPair(Record keyInfo) throws IOException {
        int flag = Record.flag;
        DataReader dataReader = new DataReader(new ByteArrayInputStream(keyInfo.getKeyPairData()));

        dataReader.readByte();
        dataReader.readLength();
        dataReader.readByte();
        dataReader.readBigInteger();
        dataReader.readByte();

        BigInteger n = dataReader.readBigInteger();
        dataReader.readByte();

        BigInteger e = dataReader.readBigInteger();
        dataReader.readByte();

        BigInteger d = dataReader.readBigInteger();
        KeyPairSpec ret =  new KeyPairSpec(algorithm, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));

        if (Message.flag) {
            flag++;
            Record.flag = flag;
        }

        return ret;
    }
}
