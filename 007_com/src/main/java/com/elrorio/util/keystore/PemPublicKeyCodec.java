package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.PublicKey;

/**
 * This class can read public keys in PEM format.
 */
public class PemPublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;

    private static final int[] MASK = {36, 38, 96, 59, 12, 76, 8};

    private static final String[] pemMarkers;

    // The strings are kept in encoded form and unpacked once when the class is loaded.
    static {
        String[] strings = new String[6];
        int count = unpack("", 26, 52, strings, 0);
        unpack("", 14, 29, strings, count);
        pemMarkers = strings;
    }

    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ MASK[i % 7];
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    public static void encodePem(PublicKey key, OutputStream out) throws IOException {
        ByteArrayOutputStream pub = new ByteArrayOutputStream();
        PublicKeyCodec.writeKey(key, pub);
        String base64 = Base64Format.formatData(pub.toByteArray(), 72);
        out.write(String.format(pemMarkers[5], base64).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Converts PEM public key to <code>PublicKey</code> instance.
     *
     * @param in       <code>PublicKey</code> source with PEM format
     * @param provider <code>java.security.Provider</code> instance, may be <code>null</code>
     * @return            <code>PublicKey</code> instance
     * @throws IOException on error
     */
    public static PublicKey decodePem(InputStream in, Provider provider) throws IOException {
        boolean cached = KeyPairRecord.isEnabled();

        BufferedReader keyReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        String line;
        while ((line = keyReader.readLine()) != null) {
            if (!line.startsWith(pemMarkers[0])) {
                continue;
            }

            StringBuilder builder = new StringBuilder();
            String data;
            while (true) {
                String str = keyReader.readLine();
                if (str == null) {
                    data = builder.toString();
                    break;
                }

                if (!cached) {
                    data = str;
                    break;
                }

                if (str.startsWith(pemMarkers[2])) {
                    data = builder.toString();
                    break;
                }

                // header lines are skipped, together with the following line
                boolean header = str.startsWith(pemMarkers[1]) || str.startsWith(pemMarkers[3]);
                if (header && str.endsWith("")) {
                    keyReader.readLine();
                } else if (!header) {
                    builder.append(str.trim());
                }
            }

            byte[] decoded = Base64Format.parseData(data);
            return PublicKeyCodec.readKey(new ByteArrayInputStream(decoded), provider);
        }

        throw new IOException(pemMarkers[4]);
    }

    public static PemPublicKeyCodec newInstance() {
        return new PemPublicKeyCodec(null);
    }

    public static PemPublicKeyCodec withDefaultProvider() {
        return new PemPublicKeyCodec(CryptoProviders.defaultProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        return decodePem(in, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        encodePem(key, out);
    }
}
