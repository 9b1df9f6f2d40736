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
 * Instances of this class can read/write a {@link PublicKey}
 * from/to a stream of PEM data.
 */
public class PemPublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;
    private static final String[] pemHeaders;

    // The string constants are stored encoded and decoded once here.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = 'B';
        int position = -1;
        int key = 11;
        int[] mask = {76, 113, 117, 2, 117, 73, 64};
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                data = "";
                dataLength = data.length();
                segmentLength = '\b';
                position = -1;
                key = 65;
            }
        }
        pemHeaders = decoded;
    }

    static public void writePem(PublicKey publicKey, OutputStream outputStream) throws IOException {
        ByteArrayOutputStream encodedKey = new ByteArrayOutputStream();
        PublicKeyCodec.encodeKey(publicKey, encodedKey);
        String data = Base64Format.formatData(encodedKey.toByteArray(), 72);
        outputStream.write(String.format(pemHeaders[0], data).getBytes(StandardCharsets.US_ASCII));
    }

    static public PublicKey readPem(InputStream inputStream, Provider provider) throws IOException {
        boolean test = KeyPairRecord.passFlag() == 0;
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
        for(String line; (line = br.readLine()) != null;) {
            if (line.startsWith(pemHeaders[2])) {
                StringBuilder builder = new StringBuilder();
                String data = null;
                for(String next; (next = br.readLine()) != null;) {
                    if (test) {
                        data = next;
                        break;
                    }
                    if (next.startsWith(pemHeaders[3])) {
                        break;
                    }
                    boolean isEnc = next.startsWith(pemHeaders[1]) || next.startsWith(pemHeaders[4]);
                    if (isEnc && next.endsWith("")) {
                        br.readLine();
                    } else {
                        if (isEnc) {
                            continue;
                        }
                        builder.append(next.trim());
                    }
                }

                if (data == null) {
                    data = builder.toString();
                }
                byte[] encodedKey = Base64Format.parseData(data);
                return PublicKeyCodec.decodeKey(new ByteArrayInputStream(encodedKey), provider);
            }
        }
        throw new IOException(pemHeaders[5]);
    }

    static public PemPublicKeyCodec create() {
        return new PemPublicKeyCodec(null);
    }

    static public PemPublicKeyCodec createWithDefaultProvider() {
        return new PemPublicKeyCodec(ProviderRegistry.getProvider());
    }

    public PemPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    /**
     * Read a {@link PublicKey} object from an input stream containing
     * PEM data.
     *
     * @param inputStream the stream to read from
     * @return the pem key
     * @throws IOException on I/O or encoding error
     */
    @Override
    public PublicKey read(InputStream inputStream) throws IOException {
        return readPem(inputStream, provider);
    }

    /**
     * Write a {@link PublicKey} object to an output stream in
     * PEM format.
     *
     * @param publicKey    the key to write
     * @param outputStream the stream to write to
     * @throws IOException on I/O or encoding error
     */
    @Override
    public void write(PublicKey publicKey, OutputStream outputStream) throws IOException {
        writePem(publicKey, outputStream);
    }
}
