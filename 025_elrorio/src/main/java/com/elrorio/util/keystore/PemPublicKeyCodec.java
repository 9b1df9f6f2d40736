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
import java.security.Provider;
import java.security.PublicKey;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * Serializes {@link PublicKey}s to/from <abbr title="privacy enhanced mail">PEM</abbr> format.  This implementation
 * generates or expects BC PEM format.  This is thread safe.
 *
 * @see PublicKeyCodec
 * @see PemKeyPairCodec
 */
public class PemPublicKeyCodec implements DataCodec<PublicKey> {

    public static PemPublicKeyCodec newWithoutProvider()
    {
        return new PemPublicKeyCodec(null);
    }


    public static PemPublicKeyCodec newWithDefaultProvider()
    {
        return new PemPublicKeyCodec(SecurityProviders.defaultProvider());
    }

    private final Provider provider;

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream input) throws IOException {
        return readPublicKey(input, provider);
    }

    @Override
    public void write(PublicKey publicKey, OutputStream output) throws IOException {
        writePublicKey(publicKey, output);
    }

    public static PublicKey readPublicKey(InputStream input, Provider provider) throws IOException {
        try {
            PemReader pemReader = new PemReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
            PemObject pemObject = pemReader.readPemObject();
            byte[] bytes = pemObject.getContent();

            return PublicKeyCodec.readPublicKey(new ByteArrayInputStream(bytes), provider);
        } catch (Exception e) {
            throw IoExceptionUtils.wrap(e);
        }
    }

    public static void writePublicKey(PublicKey publicKey, OutputStream output) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PublicKeyCodec.writePublicKey(publicKey, baos);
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
                    mask = 86;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (84 ^ mask));
        }
        pemFormat = new String(chars).intern();
    }
}
