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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class SshDsaPublicKeyCodec implements DataCodec<PublicKey> {

    private final String provider;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public SshDsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        try {
            DSAPublicKey dsaKey = (DSAPublicKey) publicKey;
            DSAParams params = dsaKey.getParams();
            IntStringCodec.writeBigEndianValue(strings[1], strings[0], out);
            IntByteArrayCodec.writeBigEndianValue(params.getP().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(params.getQ().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(params.getG().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(dsaKey.getY().toByteArray(), out);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in) throws IOException {
        try {
            String algorithmId = IntStringCodec.readBigEndianValue(strings[0], in);
            assertSupported(algorithmId);
            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory dsaKeyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[3], provider) : KeyFactory.getInstance(strings[3]);
            return dsaKeyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[4] + provider + '\'' + '}';
    }

    private void assertSupported(String algoIdentifier) throws IOException {
        if (!algoIdentifier.equals(strings[1])) {
            throw new IOException(strings[2] + algoIdentifier);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
