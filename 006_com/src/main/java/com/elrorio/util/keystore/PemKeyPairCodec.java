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
import java.security.KeyPair;
import java.security.Provider;

import org.bouncycastle.util.io.pem.PemReader;

public class PemKeyPairCodec implements DataCodec<KeyPair> {

    private static final String pemFormat;
    private final Provider provider;

    static {
        // the format string is stored masked and unmasked at class load
        char[] chars = "".toCharArray();
        int[] mask = {44, 26, 112, 104, 81, 83, 99};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (34 ^ mask[i % 7]));
        }
        pemFormat = new String(chars).intern();
    }

    public static KeyPair readPemKeyPair(InputStream in, Provider provider) throws IOException {
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.US_ASCII);

            PemReader pemReader = new PemReader(reader);
            byte[] encodedKeyPair = pemReader.readPemObject().getContent();

            return KeyPairCodec.readKeyPair(new ByteArrayInputStream(encodedKeyPair), provider);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static void writePemKeyPair(KeyPair keyPair, OutputStream out) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        KeyPairCodec.writeKeyPair(keyPair, baos);
        String base64Value = Base64Format.formatData(baos.toByteArray(), 72);
        out.write(String.format(pemFormat, base64Value).getBytes(StandardCharsets.US_ASCII));
    }

    public static PemKeyPairCodec withoutProvider() {
        return new PemKeyPairCodec(null);
    }

    public static PemKeyPairCodec withDefaultProvider() {
        return new PemKeyPairCodec(ProviderSource.defaultProvider());
    }

    public PemKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return readPemKeyPair(in, provider);
    }

    @Override
    public void write(KeyPair data, OutputStream out) throws IOException {
        writePemKeyPair(data, out);
    }
}
