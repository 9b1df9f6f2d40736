package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeyCodec extends KeyCodec
{
    private static final String keyAlgorithm;
    private static final String identifier;
    private static final String message = xorDecode(toXorChars(""));

    static
    {
        String __t0 = xorDecode(toXorChars(""));
        identifier = __t0;
        String __t1 = xorDecode(toXorChars(""));
        keyAlgorithm = __t1;
    }

    @Override
    protected String getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    @Override
    protected KeyPairSpec createKeyPair(EncodedKeys aKeys) throws IOException
    {
        RSAPublicKeySpec pub = parsePublicKey(aKeys.getPublicBlob());
        RSAPrivateKeySpec priv = parsePrivateKey(aKeys.getPrivateBlob());

        return new KeyPairSpec(keyAlgorithm, pub, priv);
    }

    private RSAPublicKeySpec parsePublicKey(byte[] aKey) throws IOException
    {
        DataReader2 reader = new DataReader2(new ByteArrayInputStream(aKey));
        String id = reader.readString();

        Assert.isTrue(identifier.equalsIgnoreCase(id), message);

        BigInteger e = reader.readBigInteger();
        BigInteger n = reader.readBigInteger();

        return new RSAPublicKeySpec(n, e);
    }

    private RSAPrivateKeySpec parsePrivateKey(byte[] aKey) throws IOException
    {
        DataReader2 reader = new DataReader2(new ByteArrayInputStream(aKey));
        String id = reader.readString();
    
        Assert.isTrue(identifier.equalsIgnoreCase(id), message);
    
        BigInteger n = reader.readBigInteger();
        reader.readBigInteger();
        BigInteger priv = reader.readBigInteger();
    
        return new RSAPrivateKeySpec(n, priv);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x5f);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x34 : i % 5 == 1 ? 0x0F : i % 5 == 2 ? 0x2A :
                                                                                i % 5 == 3 ? 0x29 :
                                                                                             0x5F));
        }
        return new String(chars).intern();
    }
}
