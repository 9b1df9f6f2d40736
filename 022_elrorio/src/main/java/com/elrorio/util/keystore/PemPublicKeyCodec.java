package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.CallableExecutor;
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

    public static void writePem(PublicKey key, OutputStream output) throws IOException {
        ByteArrayOutputStream binaryOutput = new ByteArrayOutputStream();
        PublicKeyFormat.writePublicKey(key, binaryOutput);
        String encoded = Base64Format.formatData(binaryOutput.toByteArray(), 72);
        output.write(String.format(pemMarkers[1], encoded).getBytes(StandardCharsets.US_ASCII));
    }

    public static PublicKey readPem(InputStream input, Provider provider) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.startsWith(pemMarkers[2])) {
                continue;
            }
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(pemMarkers[0])) {
                    break;
                }
                boolean skipLine = line.startsWith(pemMarkers[4]) || line.startsWith(pemMarkers[3]);
                if (skipLine && line.endsWith("")) {
                    // the following line is skipped as well
                    reader.readLine();
                } else if (!skipLine) {
                    builder.append(line.trim());
                }
            }
            String encoded = builder.toString();
            byte[] binary = Base64Format.parseData(encoded);
            return PublicKeyFormat.readPublicKey(new ByteArrayInputStream(binary), provider);
        }
        throw new IOException(pemMarkers[5]);
    }

    public static PemPublicKeyCodec createDefault() {
        return new PemPublicKeyCodec(null);
    }

    public static PemPublicKeyCodec createWithDefaultProvider() {
        return new PemPublicKeyCodec(CallableExecutor.getProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    private final Provider provider;

    @Override
    public PublicKey read(InputStream input) throws IOException {
        return readPem(input, provider);
    }

    @Override
    public void write(PublicKey key, OutputStream output) throws IOException {
        writePem(key, output);
    }

    // decodes one string constant of this class
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 43;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    // splits a packed string into length-prefixed parts and decodes each of them
    private static int unpack(String packed, int firstLength, int seed, String[] target, int offset) {
        int length = firstLength;
        int start = 0;
        while (true) {
            target[offset++] = decode(packed.substring(start, start + length), seed);
            start += length;
            if (start >= packed.length()) {
                return offset;
            }
            length = packed.charAt(start++);
        }
    }

    private final static String[] pemMarkers;

    static {
        String[] strings = new String[6];
        int count = unpack("", 24, 64, strings, 0);
        unpack("", 8, 54, strings, count);
        pemMarkers = strings;
    }

}
