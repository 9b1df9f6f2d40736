package com.elrorio.util.keystore.files;

import com.elrorio.inet.Message;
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

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public SshDsaPublicKeyCodec(String provider) {
        this.provider = provider;
    }

    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        try {
            DSAPublicKey key = (DSAPublicKey)publicKey;
            DSAParams dsaParams = key.getParams();
            IntStringCodec.writeBigEndianValue(strings[2], strings[4], out);
            IntByteArrayCodec.writeBigEndianValue(dsaParams.getP().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(dsaParams.getQ().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(dsaParams.getG().toByteArray(), out);
            IntByteArrayCodec.writeBigEndianValue(key.getY().toByteArray(), out);
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public PublicKey read(InputStream in) throws IOException {
        int isLogEnabled = KeyStoreWriter.flowFlag;
        PublicKey publicKey;
        try {
            assertSupported(IntStringCodec.readBigEndianValue(strings[4], in));
            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(in));
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(strings[3], provider) : KeyFactory.getInstance(strings[3]);
            publicKey = keyFactory.generatePublic(keySpec);
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (Message.enabled) {
            isLogEnabled++;
            KeyStoreWriter.flowFlag = isLogEnabled;
        }
        return publicKey;
    }

    @Override
    public String toString() {
        return strings[0] + provider + '\'' + '}';
    }

    private void assertSupported(String str) throws IOException {
        if (!str.equals(strings[2])) {
            throw new IOException(strings[1] + str);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 27;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] newChars = chars;
        int length = newChars.length;
        for(int i = 0; i < length; i++) {
            char c = newChars[i];
            switch(i % 5) {
                case 0:
                    c ^= 102;
                    break;
                case 1:
                    c ^= 73;
                    break;
                case 2:
                    c ^= 68;
                    break;
                case 3:
                    c ^= 50;
                    break;
                default:
                    c ^= 27;
                    break;
            }
            newChars[i] = c;
        }
        return new String(newChars).intern();
    }
}
