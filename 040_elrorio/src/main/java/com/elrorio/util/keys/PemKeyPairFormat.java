package com.elrorio.util.keys;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ErrorUtil;
import com.elrorio.util.io.BufferOutputStream;
import com.elrorio.util.io.BytesInputStream;
import com.elrorio.util.io.Codec;
import com.elrorio.util.provider.SecurityProviders;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Provider;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

public class PemKeyPairFormat implements Codec<KeyPair> {

    /**
     * Reads a PEM file and converts it into a KeyPair format
     *
     * @param in A PEM formatted InputStream
     * @param provider A provider
     * @return A {@link KeyPair} read from a PEM file
     * @throws IOException
     */
    public static KeyPair readPem(InputStream in, Provider provider) throws IOException {
        try {
            PemReader pem = new PemReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
            PemObject pemObject = pem.readPemObject();
            byte[] content = pemObject.getContent();
            return KeyPairFormat2.readKeyPair(new BytesInputStream(content), provider);
        } catch (Exception e) {
            throw ErrorUtil.toIOException(e);
        }
    }

    /**
     * Writes a PEM file for the specified {@link KeyPair}.
     *
     * @param keyPair The KeyPair to write
     * @param out The OutputStream receiving the PEM file
     * @throws IOException
     */
    public static void writePem(KeyPair keyPair, OutputStream out) throws IOException {
        BufferOutputStream buf = new BufferOutputStream();
        KeyPairFormat2.writeKeyPair(keyPair, buf);

        String base64 = Base64Format.formatData(buf.toByteArray(), 72);
        out.write(String.format(pemTemplate, base64).getBytes(StandardCharsets.US_ASCII));
    }

    private static final String pemTemplate = decode("");
    private final Provider provider;

    /**
     * Create an instance of {@link PemKeyPairFormat} without specifying a provider
     */
    public static PemKeyPairFormat withoutProvider() {
        return new PemKeyPairFormat(null);
    }

    /**
     * Create an instance of {@link PemKeyPairFormat} using a default provider
     */
    public static PemKeyPairFormat withDefaultProvider() {
        return new PemKeyPairFormat(SecurityProviders.getDefaultProvider());
    }

    /**
     * Create an instance of {@link PemKeyPairFormat} using the specified provider
     *
     * @param provider The provider used for creating keys
     */
    public PemKeyPairFormat(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return readPem(in, provider);
    }

    @Override
    public void write(KeyPair value, OutputStream out) throws IOException {
        writePem(value, out);
    }

    // Unmasks a constant string stored in encoded form
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 92; break;
                case 1: mask = 122; break;
                case 2: mask = 83; break;
                case 3: mask = 35; break;
                case 4: mask = 86; break;
                case 5: mask = 32; break;
                default: mask = 7; break;
            }
            chars[i] = (char) (chars[i] ^ (13 ^ mask));
        }
        return new String(chars).intern();
    }

}
