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
import java.security.KeyPair;
import java.security.Provider;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * Reads / writes a PEM-encoded key pair.
 */
public class PemKeyPairCodec implements DataCodec<KeyPair> {

    private final Provider provider;
    private static final String pemFormat = decode("".toCharArray());

    /**
     * Loads a key pair from PEM format.
     * @param inputStream input stream to read from
     * @param provider provider to use while loading the key pair
     * @return key pair
     * @throws IOException IO error while loading the key pair
     */
    public static KeyPair readKeyPair(InputStream inputStream, Provider provider) throws IOException {
        try {
            PemReader pemReader = new PemReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
            PemObject pemObject = pemReader.readPemObject();
            byte[] content = pemObject.getContent();
            return BinaryKeyPairCodec.readKeyPair(new ByteArrayInputStream(content), provider);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * Saves a key pair in PEM format.
     * @param keyPair key pair to save
     * @param outputStream output stream to save to
     * @throws IOException IO error while saving the key pair
     */
    public static void writeKeyPair(KeyPair keyPair, OutputStream outputStream) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        BinaryKeyPairCodec.writeKeyPair(keyPair, content);
        String pemContent = String.format(pemFormat, Base64Format.formatData(content.toByteArray(), 72));
        outputStream.write(pemContent.getBytes(StandardCharsets.US_ASCII));
    }

    public static PemKeyPairCodec create() {
        return new PemKeyPairCodec(null);
    }

    public static PemKeyPairCodec createWithDefaultProvider() {
        return new PemKeyPairCodec(SecurityProviders.getDefaultProvider());
    }

    public PemKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        return readKeyPair(inputStream, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream outputStream) throws IOException {
        writeKeyPair(keyPair, outputStream);
    }

    // Decodes a string constant stored in XOR-masked form.
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (101 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
