package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Errors;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.KeyValue;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Map;
import java.util.Scanner;

public class PublicKeyCodec3 implements DataCodec<PublicKey> {

    private static final Map<String, String> algorithmNames;
    private static final String[] formats;

    public PublicKeyCodec3() {
    }

    public static PublicKey readKey(InputStream in) throws IOException {
       try {
           Scanner scanner = new Scanner(in, StandardCharsets.US_ASCII.name())
                   .useDelimiter(" ");
           scanner.next(); // skip algorithm name
           byte[] data = Base64Format.parseData(scanner.next());
           return KeyStoreIO.read(new ByteArrayInputStream(data), null);
       } catch (Exception e) {
           throw Errors.unchecked(e);
       }
    }

    public static void writeKey(PublicKey key, OutputStream out) throws IOException {
        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
        KeyStoreIO.write(key, bytesStream);
        String data = Base64Format.formatData(bytesStream.toByteArray());
        String algorithmName = algorithmNames.get(key.getAlgorithm()
                .toUpperCase());
        out.write(String.format(formats[1], algorithmName, data)
                .getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        return readKey(in);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        writeKey(key, out);
    }

    // Strings are stored as length-prefixed chunks, each masked with the key and a 7-value pattern
    private static int decode(String packed, int length, int key, String[] out, int index) {
        int[] mask = {85, 32, 81, 78, 94, 24, 67};
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            } while (++i < chars.length);
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    static {
        String[] strings = new String[5];
        int count = decode("", '\u0007', 64, strings, 0);
        decode("", '\u0003', 50, strings, count);
        formats = strings;
        KeyValue[] entries = new KeyValue[2];
        entries[0] = KeyValue.of(formats[3], formats[4]);
        entries[1] = KeyValue.of(formats[2], formats[0]);
        algorithmNames = CollectionUtil.entriesToMap(entries);
    }
}
