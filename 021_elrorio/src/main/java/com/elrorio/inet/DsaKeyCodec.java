package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public final class DsaKeyCodec extends KeyCodec {
    private static final String algorithmName;
    private static final String keyHeader;
    private static final String strings = decodeString(toXorChars(""));

    @Override
    protected String getAlgorithmName() {
        return DsaKeyCodec.algorithmName;
    }

    @Override
    protected KeyPairSpec decodeKeyPair(final EncodedKeys keys) throws IOException {
        final DSAPublicKeySpec publicKeySpec = this.parsePublicSpec(keys.getPublicKeyData());
        final DSAPrivateKeySpec privateKeySpec = this.parsePrivateSpec(keys.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(DsaKeyCodec.algorithmName, publicKeySpec, privateKeySpec);
    }

    private DSAPublicKeySpec parsePublicSpec(final byte[] buffer) throws IOException {
        final DataReader2 input = new DataReader2(new ByteArrayInputStream(buffer));
        final String name = input.readString();
        Assert.isTrue(DsaKeyCodec.keyHeader.equalsIgnoreCase(name), DsaKeyCodec.strings);
        final BigInteger p = input.readBigInteger();
        final BigInteger q = input.readBigInteger();
        final BigInteger g = input.readBigInteger();
        final BigInteger y = input.readBigInteger();
        return new DSAPublicKeySpec(y, p, q, g);
    }

    private DSAPrivateKeySpec parsePrivateSpec(final byte[] buffer, final DSAPublicKeySpec publicKeySpec) throws IOException {
        final DataReader2 input = new DataReader2(new ByteArrayInputStream(buffer));
        final String name = input.readString();
        Assert.isTrue(DsaKeyCodec.keyHeader.equalsIgnoreCase(name), DsaKeyCodec.strings);
        // p, q and g are taken from the public key spec
        input.readBigInteger();
        input.readBigInteger();
        input.readBigInteger();
        final BigInteger x = input.readBigInteger();
        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '\u0012');
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 18;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }

    static {
        algorithmName = decodeString(toXorChars(""));
        keyHeader = decodeString(toXorChars(""));
    }
}
