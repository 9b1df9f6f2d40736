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
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public SshRsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        try {
            RSAPublicKey rsa = (RSAPublicKey) key;

            IntStringCodec.writeBigEndianValue(strings[0], strings[2], out);

            IntByteArrayCodec.writeBigEndianValue(rsa.getPublicExponent().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(rsa.getModulus().toByteArray(), out);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        try {
            String type = IntStringCodec.readBigEndianValue(strings[2], in);

            assertSupported(type);

            BigInteger e = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger n = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));

            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(n, e);

            KeyFactory kf = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[3], provider) : KeyFactory.getInstance(strings[3]);

            return kf.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(strings[4]);
        builder.append(provider).append('\'').append('}');
        return builder.toString();
    }

    private void assertSupported(String type) throws IOException {
        if (!type.equals(strings[0])) {
            throw new IOException(strings[1] + type);
        }
    }

    private static char[] toChars(String o) {
        char[] strings = o.toCharArray();
        if (strings.length < 2) {
            strings[0] ^= 3;
        }

        return strings;
    }

    private static String decode(char[] strings) {
        for (int i = 0, strings_length = strings.length; strings_length > i; i++) {
            strings[i] = (char) (strings[i] ^ (i % 5 == 0 ? 26 : i % 5 == 1 ? 37 : i % 5 == 2 ? 5 : i % 5 == 3 ? 81 : 3));
        }

        return new String(strings).intern();
    }

}
