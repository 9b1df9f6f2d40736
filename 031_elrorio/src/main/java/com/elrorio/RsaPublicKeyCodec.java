package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaPublicKeyCodec implements MessageCodec<PublicKey> {

    private final Provider provider;

    public static void writePublicKey(PublicKey key, OutputStream os) throws IOException {
        try {
            RSAPublicKey rsaKey = (RSAPublicKey) key;
            TextIo.writeString(strings[1], StandardCharsets.US_ASCII, os);
            BinaryIo.writeBytes(rsaKey.getPublicExponent().toByteArray(), os);
            BinaryIo.writeBytes(rsaKey.getModulus().toByteArray(), os);
        } catch (Throwable t) {
            throw ExceptionWrapper.toIOException(t);
        }
    }

    public static PublicKey readPublicKey(InputStream is, Provider provider) throws IOException {
        try {
            String header = TextIo.readString(StandardCharsets.US_ASCII, is);
            checkHeader(header);
            BigInteger e = new BigInteger(BinaryIo.readBytes(is));
            BigInteger n = new BigInteger(BinaryIo.readBytes(is));
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(n, e);
            KeyFactory keyFactory = (provider != null)
                    ? KeyFactory.getInstance(strings[0], provider)
                    : KeyFactory.getInstance(strings[0]);
            return keyFactory.generatePublic(keySpec);
        } catch (Throwable t) {
            throw ExceptionWrapper.toIOException(t);
        }
    }

    private static void checkHeader(String header) throws IOException {
        if (!header.equals(strings[1])) {
            throw new IOException(strings[2] + header);
        }
    }

    public static RsaPublicKeyCodec createDefault() {
        return new RsaPublicKeyCodec(null);
    }

    public static RsaPublicKeyCodec createWithSecurityProvider() {
        return new RsaPublicKeyCodec(CryptoProviders.getProvider());
    }

    public RsaPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void write(PublicKey message, OutputStream os) throws IOException {
        writePublicKey(message, os);
    }

    @Override
    public PublicKey read(InputStream is) throws IOException {
        return readPublicKey(is, provider);
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){
            chars[0] = (char) (chars[0] ^113);
        }
        return chars;
    }

    private static String decodeString(char[] s) {
        for (int i1 = 0, len = s.length; i1 < len; ++i1) {
            int xorr = 0;
            switch (i1 % 5) {
                case 0: xorr = 32; break;
                case 1: xorr = 123; break;
                case 2: xorr = 114; break;
                case 3: xorr = 35; break;
                default: xorr = 113;
            }
            s[i1] = (char)(s[i1] ^ xorr);
        }
        return new String(s).intern();
    }

    private static final String[] strings = {
        decodeString(toXoredChars("")),
        decodeString(toXoredChars("")),
        decodeString(toXoredChars(""))
    };
}
