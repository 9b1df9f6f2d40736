/*
 * Builds a DSA key pair specification from a credential's two byte blocks. The key bytes hold a
 * type string, which is checked against the algorithm name, followed by the p, q, g and y integers
 * that form the public key. The IV bytes supply the private value x, which reuses p, q and g from
 * the public spec. convertFields runs these two steps in that order and labels the result with
 * KEY_NAME.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DsaKeyPairDecoder extends KeyFileParser
{
    private static final String KEY_NAME;
    private static final String ALGORITHM_NAME;
    private static final String ASSERT_MESSAGE;

    static
    {
        final char[] ASSERT_MESSAGE_ = xorChars("");
        KEY_NAME = xorDecode(xorChars(""));
        ALGORITHM_NAME = xorDecode(xorChars(""));
        ASSERT_MESSAGE = xorDecode(ASSERT_MESSAGE_);
    }

    @Override
    protected KeyPairSpec convertFields(EncryptedCredential2 credential2) throws IOException
    {
        DSAPublicKeySpec publicKeySpec = parseFields(credential2.getKeyBytes());
        // This must run after parseFields because the private spec copies its domain parameters
        // from the public spec.
        DSAPrivateKeySpec privSpec = decodePrivateKey(credential2.getIvBytes(), publicKeySpec);

        return new KeyPairSpec(KEY_NAME, publicKeySpec, privSpec);
    }

    @Override
    protected String getKeyType()
    {
        return ALGORITHM_NAME;
    }

    protected DSAPublicKeySpec parseFields(byte[] keyBytes) throws IOException
    {
        PacketReader packetReader = new PacketReader(new ByteArrayInputStream(keyBytes));

        String type = packetReader.readString();
        // A type mismatch fails here, before any integer is read from the blob.
        Assert.isTrue(ALGORITHM_NAME.equalsIgnoreCase(type), ASSERT_MESSAGE);

        BigInteger p = packetReader.readBigInteger();
        BigInteger q = packetReader.readBigInteger();
        BigInteger g = packetReader.readBigInteger();
        BigInteger y = packetReader.readBigInteger();

        // DSAPublicKeySpec takes y first and then p, q and g, which is not the order in which the
        // blob stores them.
        return new DSAPublicKeySpec(y, p, q, g);
    }

    protected DSAPrivateKeySpec decodePrivateKey(byte[] ivBytes, DSAPublicKeySpec pubSpec) throws IOException
    {
        PacketReader packetReader = new PacketReader(new ByteArrayInputStream(ivBytes));

        BigInteger x = packetReader.readBigInteger();

        // Only the first integer of the IV bytes is read; anything after x is ignored.
        return new DSAPrivateKeySpec(x, pubSpec.getP(), pubSpec.getQ(), pubSpec.getG());
    }


    private static char[] xorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4D;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0, end = chars.length; i < end; i++)
        {
            chars[i] ^= (switch (i % 5) {
                case 0 -> 0x42;
                case 1 -> 0x1F;
                case 2 -> 0x33;
                case 3 -> 0x37;
                default -> 0x4D;
            });
        }
        return new String(chars).intern();
    }
}
