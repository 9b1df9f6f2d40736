package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ExceptionWrapper;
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
 * Reads / writes a PEM-encoded public key.
 */
public class PemPublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;
    private static final String pemFormat = decode("".toCharArray());

    /**
     * Loads a public key from PEM format.
     * @param inputStream input stream to read from
     * @param provider provider to use while loading public key
     * @return public key
     * @throws IOException IO error while loading the key
     */
    public static PublicKey readPublicKey(InputStream inputStream, Provider provider) throws IOException {
        try {
            PemReader pemReader = new PemReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
            PemObject pemObject = pemReader.readPemObject();
            byte[] content = pemObject.getContent();
            return BinaryPublicKeyCodec.readPublicKey(new ByteArrayInputStream(content), provider);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * Saves a public key in PEM format.
     * @param publicKey public key to save
     * @param outputStream output stream to save to
     * @throws IOException IO error while saving the key
     */
    public static void writePublicKey(PublicKey publicKey, OutputStream outputStream) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        BinaryPublicKeyCodec.writePublicKey(publicKey, content);
        String pemContent = String.format(pemFormat, Base64Format.formatData(content.toByteArray(), 72));
        outputStream.write(pemContent.getBytes(StandardCharsets.US_ASCII));
    }

    public static PemPublicKeyCodec create() {
        return new PemPublicKeyCodec(null);
    }

    public static PemPublicKeyCodec createWithDefaultProvider() {
        return new PemPublicKeyCodec(SecurityProviders.getDefaultProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream inputStream) throws IOException {
        return readPublicKey(inputStream, provider);
    }

    @Override
    public void write(PublicKey data, OutputStream outputStream) throws IOException {
        writePublicKey(data, outputStream);
    }

    // Decodes a string constant stored in XOR-masked form.
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (60 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
