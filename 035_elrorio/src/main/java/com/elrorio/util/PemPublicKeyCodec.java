package com.elrorio.util;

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
 * Reads and writes a {@link PublicKey} as Base64 text framed by marker lines.
 */
public class PemPublicKeyCodec implements DataCodec<PublicKey> {
    private static final String[] pemMarkers;
    private final Provider provider;

    // Builds the string table from its encoded form.
    static {
        String[] values = new String[6];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 8;
        int offset = 0;
        while (true) {
            values[count++] = decode(data.substring(offset, offset + chunkLength).toCharArray(), 70);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = data.charAt(offset++);
        }
        data = "";
        length = data.length();
        chunkLength = 24;
        offset = 0;
        while (true) {
            values[count++] = decode(data.substring(offset, offset + chunkLength).toCharArray(), 114);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = data.charAt(offset++);
        }
        pemMarkers = values;
    }

    private static String decode(char[] chars, int key) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static void writePem(PublicKey publicKey, OutputStream outputStream) throws IOException {
        final ByteArrayOutputStream derBytes = new ByteArrayOutputStream();
        DerPublicKeyCodec.writePublicKey(publicKey, derBytes);
        final String base64 = Base64Format.formatData(derBytes.toByteArray(), 72);
        final String native2Ascii = String.format(pemMarkers[1], base64);
        final byte[] asciiBytes = native2Ascii.getBytes(StandardCharsets.US_ASCII);
        outputStream.write(asciiBytes);
    }

    public static PublicKey readPem(InputStream inputStream, Provider provider) throws IOException {
        String[] markers = CertificateIdentity.getMarkers();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith(pemMarkers[3])) {
                StringBuilder pemBuffer = new StringBuilder();
                String encodedData = null;
                while ((line = reader.readLine()) != null) {
                    if (markers == null) {
                        encodedData = line;
                        break;
                    }
                    if (line.startsWith(pemMarkers[4])) {
                        break;
                    }
                    // these lines are not part of the key data
                    boolean skipped = line.startsWith(pemMarkers[0]) || line.startsWith(pemMarkers[2]);
                    if (skipped && line.endsWith("")) {
                        reader.readLine();
                    }
                    if (!skipped) {
                        pemBuffer.append(line.trim());
                    }
                }
                if (encodedData == null) {
                    encodedData = pemBuffer.toString();
                }
                byte[] derBytes = Base64Format.parseData(encodedData);
                InputStream derInputStream = new ByteArrayInputStream(derBytes);
                return DerPublicKeyCodec.readPublicKey(derInputStream, provider);
            }
        }
        throw new IOException(pemMarkers[5]);
    }

    public static PemPublicKeyCodec defaultInstance() {
        return new PemPublicKeyCodec(null);
    }

    public static PemPublicKeyCodec providerInstance() {
        return new PemPublicKeyCodec(CipherProvider.getProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream inputStream) throws IOException {
        return readPem(inputStream, provider);
    }

    @Override
    public void write(PublicKey data, OutputStream outputStream) throws IOException {
        writePem(data, outputStream);
    }
}
