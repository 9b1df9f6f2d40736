package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class SshRsaPublicKeyCodec implements DataCodec<PublicKey> {

    private final String provider;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SshRsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        try {
            RSAPublicKey rsaKey = (RSAPublicKey) publicKey;
            IntStringCodec.writeBigEndianValue(strings[2], strings[1], out);
            IntByteArrayCodec.writeBigEndianValue(rsaKey.getPublicExponent().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(rsaKey.getModulus().toByteArray(), out);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in) throws IOException {
        try {
            String algoIdentifier = IntStringCodec.readBigEndianValue(strings[1], in);
            assertSupported(algoIdentifier);
            BigInteger publicExponent = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger modulus = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, publicExponent);
            KeyFactory rsaKeyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[0], provider) : KeyFactory.getInstance(strings[0]);
            return rsaKeyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[4] + provider + '\'' + '}';
    }

    private void assertSupported(String algoIdentifier) throws IOException {
        if (!algoIdentifier.equals(strings[2])) {
            throw new IOException(strings[3] + algoIdentifier);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Decodes a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
