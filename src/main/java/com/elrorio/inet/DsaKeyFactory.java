package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DsaKeyFactory extends PemKeyDecoder {

    private static final String keyTypeName;
    private static final String algorithmName;
    private static final String assertMessage;

    static {
        assertMessage = xorDecode(toXorChars(""));
        keyTypeName = xorDecode(toXorChars(""));
        algorithmName = xorDecode(toXorChars(""));
    }

    @Override
    protected KeyPairHolder convertKeyPair(EncryptedKeyBlob blob) throws IOException {
        DSAPublicKeySpec publicKey = readKeyFile(blob.getKeyBytes());
        DSAPrivateKeySpec privateKey = parsePrivateKey(blob.getEncryptedBytes(), publicKey);
        return new KeyPairHolder(keyTypeName, publicKey, privateKey);
    }

    @Override
    protected String getAlgorithm() {
        return algorithmName;
    }

    protected DSAPublicKeySpec readKeyFile(byte[] keyBytes) throws IOException {
        PacketReader reader = new PacketReader(new ByteArrayInputStream(keyBytes));
        String dsas = reader.readString();
        Assert.isTrue(algorithmName.equalsIgnoreCase(dsas), assertMessage);
        BigInteger p = reader.readBigInteger();
        BigInteger q = reader.readBigInteger();
        BigInteger g = reader.readBigInteger();
        BigInteger y = reader.readBigInteger();
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec parsePrivateKey(byte[] encryptedBytes, DSAPublicKeySpec publicKey) throws IOException {
        PacketReader reader = new PacketReader(new ByteArrayInputStream(encryptedBytes));
        BigInteger x = reader.readBigInteger();
        return new DSAPrivateKeySpec(x, publicKey.getP(), publicKey.getQ(), publicKey.getG());
    }

    // XOR-decodes the obfuscated string constants
    private static char[] toXorChars(String msg) {
        char[] chars = msg.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4b;
        return chars;
    }

    private static String xorDecode(char[] s) {
        for (int i = 0, n = s.length; i < n; ++i) {
            s[i] ^= i % 5 == 0 ? 0x5e :
                    i % 5 == 1 ? 0x28 :
                            i % 5 == 2 ? 0x07 :
                                    i % 5 == 3 ? 0x1c : 0x4b;
        }
        return new String(s).intern();
    }
}
