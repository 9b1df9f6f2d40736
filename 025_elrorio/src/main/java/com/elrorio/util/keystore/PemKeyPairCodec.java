package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IoExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Provider;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * Serializes {@link KeyPair}s to/from <abbr title="privacy enhanced mail">PEM</abbr> format.  This implementation
 * generates or expects BC PEM format.  This is thread safe.
 *
 * @see KeyPairCodec
 */
public class PemKeyPairCodec implements DataCodec<KeyPair> {

    public static PemKeyPairCodec newWithoutProvider()
    {
        return new PemKeyPairCodec(null);
    }


    public static PemKeyPairCodec newWithDefaultProvider()
    {
        return new PemKeyPairCodec(SecurityProviders.defaultProvider());
    }

    private final Provider provider;

    public PemKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream input) throws IOException {
        return readKeyPair(input, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream output) throws IOException {
        writeKeyPair(keyPair, output);
    }

    public static KeyPair readKeyPair(InputStream input, Provider provider) throws IOException {
        try {
            PemReader pemReader = new PemReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
            PemObject pemObject = pemReader.readPemObject();
            byte[] bytes = pemObject.getContent();

            return KeyPairCodec.readKeyPair(new ByteArrayInputStream(bytes), provider);
        } catch (Exception e) {
            throw IoExceptionUtils.wrap(e);
        }
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream output) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        KeyPairCodec.writeKeyPair(keyPair, baos);
        String base64 = Base64Format.formatData(baos.toByteArray(), 72);
        String pem = String.format(pemFormat, base64);
        output.write(pem.getBytes(StandardCharsets.US_ASCII));
    }

    private final static String pemFormat;

    static {
        // the literal is stored XOR-masked by position
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (96 ^ mask));
        }
        pemFormat = new String(chars).intern();
    }
}
