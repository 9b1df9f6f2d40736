package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.PublicKey;

import org.bouncycastle.util.io.pem.PemReader;

public class PemPublicKeyCodec implements DataCodec<PublicKey> {

    private static final String pemFormat;
    private final Provider provider;

    static {
        // the format string is stored masked and unmasked at class load
        char[] chars = "".toCharArray();
        int[] mask = {5, 98, 60, 110, 99, 34, 74};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (125 ^ mask[i % 7]));
        }
        pemFormat = new String(chars).intern();
    }

    public static PublicKey readPemPublicKey(InputStream in, Provider provider) throws IOException {
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.US_ASCII);

            PemReader pemReader = new PemReader(reader);
            byte[] encodedPublicKey = pemReader.readPemObject().getContent();

            return X509PublicKeyCodec.readWithAlgorithms(new ByteArrayInputStream(encodedPublicKey), provider);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static void writePemPublicKey(PublicKey key, OutputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        X509PublicKeyCodec.writeEncoded(key, baos);
        String base64Value = Base64Format.formatData(baos.toByteArray(), 72);
        stream.write(String.format(pemFormat, base64Value).getBytes(StandardCharsets.US_ASCII));
    }

    public static PemPublicKeyCodec withoutProvider() {
        return new PemPublicKeyCodec(null);
    }

    public static PemPublicKeyCodec withDefaultProvider() {
        return new PemPublicKeyCodec(ProviderSource.defaultProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        return readPemPublicKey(in, provider);
    }

    @Override
    public void write(PublicKey data, OutputStream out) throws IOException {
        writePemPublicKey(data, out);
    }
}
