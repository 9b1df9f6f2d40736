package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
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
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SshDsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey key, OutputStream out) throws IOException {
        try {
            DSAPublicKey dsa = (DSAPublicKey) key;
            DSAParams params = dsa.getParams();

            IntStringCodec.writeBigEndianValue(strings[1], strings[0], out);

            IntByteArrayCodec.writeBigEndianValue(params.getP().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(params.getQ().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(params.getG().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(dsa.getY().toByteArray(), out);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in) throws IOException {
        PublicKey dsaPublicKey;
        boolean writeAppended = KeyStoreWriter.flag;
        try {
            String type = IntStringCodec.readBigEndianValue(strings[0], in);

            assertSupported(type);

            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));

            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);

            KeyFactory kf = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[2], provider) : KeyFactory.getInstance(strings[2]);

            dsaPublicKey = kf.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (AbstractEvent.enabled) {
            KeyStoreWriter.flag = !writeAppended;
        }
        return dsaPublicKey;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(strings[3]);
        builder.append(provider).append('\'').append('}');
        return builder.toString();
    }

    private void assertSupported(String type) throws IOException {
        if (!type.equals(strings[1])) {
            throw new IOException(strings[4] + type);
        }
    }

    private static char[] toChars(String o) {
        char[] strings = o.toCharArray();
        if (strings.length < 2) {
            strings[0] ^= 102;
        }

        return strings;
    }

    private static String decode(char[] strings) {
        for (int i = 0, strings_length = strings.length; strings_length > i; i++) {
            strings[i] = (char) (strings[i] ^ (i % 5 == 0 ? 68 : i % 5 == 1 ? 66 : i % 5 == 2 ? 15 : i % 5 == 3 ? 96 : 102));
        }

        return new String(strings).intern();
    }

}
