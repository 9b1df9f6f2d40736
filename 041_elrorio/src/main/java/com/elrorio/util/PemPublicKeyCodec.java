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

public class PemPublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;
    private static final String[] strings;

    static {
        // Decode the encoded string table
        String[] decoded = new String[6];
        int count = decodeInto(decoded, 0, "", 8, 111);
        decodeInto(decoded, count, "", 26, 56);
        strings = decoded;
    }

    private static int decodeInto(String[] out, int count, String data, int length, int key) {
        int index = 0;
        while (true) {
            out[count++] = decode(data.substring(index, index + length), key);
            index += length;
            if (index >= data.length()) return count;
            // Each following segment is prefixed by its length
            length = data.charAt(index++);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static void encodePem(PublicKey key, OutputStream output)
            throws IOException {

        ByteArrayOutputStream derOut = new ByteArrayOutputStream();
        PublicKeyEncoding.writeKey(key, derOut);
        String base64 = Base64Format.formatData(derOut.toByteArray(), 72);
        String pem = String.format(strings[2], base64);
        output.write(pem.getBytes(StandardCharsets.US_ASCII));
    }

    public static PublicKey decodePem(InputStream input,
                                      Provider provider)
            throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                input,
                StandardCharsets.US_ASCII));
        String line = reader.readLine();
        while (true) {
            if (line == null)
                throw new IOException(strings[5]);
            if (line.startsWith(strings[4])) break;
            line = reader.readLine();
        }
        StringBuilder builder = new StringBuilder();
        line = reader.readLine();
        while (line != null) {
            if (line.startsWith(strings[1])) break;
            boolean isHeader = line.startsWith(strings[0]) || line.startsWith(strings[3]);
            // A continued header line also skips the line after it
            if (isHeader
                    && line.endsWith(""))
                reader.readLine();
            else if (!isHeader)
                builder.append(line.trim());
            line = reader.readLine();
        }
        String xstring = builder.toString();
        byte[] data = Base64Format.parseData(xstring);
        return PublicKeyEncoding.readKey(new ByteArrayInputStream(data), provider);

    }

    public static PemPublicKeyCodec createDefault() {
        return new PemPublicKeyCodec(null);
    }

    public static PemPublicKeyCodec createWithDefaultProvider() {
        return new PemPublicKeyCodec(Providers.defaultProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream input) throws IOException {
        return decodePem(input, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream output) throws IOException {
        encodePem(key, output);
    }
}
