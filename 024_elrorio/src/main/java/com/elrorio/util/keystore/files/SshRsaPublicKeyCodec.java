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

public class SshRsaPublicKeyCodec
implements DataCodec<PublicKey> {

    private final String provider;

    private final static String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SshRsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey key, OutputStream out)
    throws IOException {
        try {
            RSAPublicKey pubKey = (RSAPublicKey) key;
            IntStringCodec.writeBigEndianValue(strings[2], strings[1], out);
            //value of e (public exponent)
            IntByteArrayCodec.writeBigEndianValue(pubKey.getPublicExponent().toByteArray(), out);
            //value of n (modulus)
            IntByteArrayCodec.writeBigEndianValue(pubKey.getModulus().toByteArray(), out);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in)
    throws IOException {
        PublicKey publicKey;
        try {
            String pktName = IntStringCodec.readBigEndianValue(strings[1], in);
            assertSupported(pktName);
            BigInteger exp = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger mod = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(mod, exp);
            KeyFactory keyFactory = StringTools.isValidString(provider) ?
                KeyFactory.getInstance(strings[0], provider) :
                KeyFactory.getInstance(strings[0]);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        return publicKey;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(strings[4]).append(provider).append('\'').append('}')
            .toString();
    }

    private void assertSupported(String pktName) throws IOException {
        if (!pktName.equals(strings[2])) {
                throw new IOException(strings[3] + pktName);
        }
    }

    private static char[] toChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 5;
        }
        return c;
    }

    private static String decode(char[] array) {
        final int _length = array.length;
        for (int x=0, length=_length; x < length; x++) {
            char __char = array[x];
            switch (x % 5) {
                case 0: __char ^= 1; break;
                case 1: __char ^= 103; break;
                case 2: __char ^= 114; break;
                case 3: __char ^= 115; break;
                default: __char ^= 5;
            }
            array[x] = __char;
        }
        return new String(array).intern();
    }
}
