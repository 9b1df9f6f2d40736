package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyCodec implements Codec<PublicKey> {

    private static final String[] strings;

    // Strings are stored XOR-masked and unmasked on class load.
    static {
        strings = new String[] {decode(""), decode(""), decode(""), decode("")};
    }

    private final Map<String, PublicKeyCodec$Entry> entriesByFormat;
    private final Map<String, PublicKeyCodec$Entry> entriesByAlgorithm;

    public PublicKeyCodec(PublicKeyCodec$Entry... entries) {
        entriesByFormat = new HashMap<String, PublicKeyCodec$Entry>();
        entriesByAlgorithm = new HashMap<String, PublicKeyCodec$Entry>();
        set(entries);
    }

    public PublicKeyCodec set(PublicKeyCodec$Entry... entries) {
        for (PublicKeyCodec$Entry entry : entries) {
            entriesByFormat.put(entry.formatIdentifier, entry);
            entriesByAlgorithm.put(entry.keyAlgorithm, entry);
        }
        return this;
    }

    @Override
    public PublicKey read(InputStream is) throws IOException {
        return findByFormat(StringCodec.readUsAsciiValue(is)).codec.read(is);
    }

    @Override
    public void write(PublicKey t, OutputStream os) throws IOException {
        PublicKeyCodec$Entry entry = findByKey(t);
        StringCodec.writeUsAsciiValue(entry.formatIdentifier, os);
        entry.codec.write(t, os);
    }

    @Override
    public String toString() {
        return strings[3] + entriesByFormat + strings[2] + entriesByAlgorithm + '}';
    }

    private PublicKeyCodec$Entry findByFormat(String formatIdentifier) throws IOException {
        PublicKeyCodec$Entry entry = entriesByFormat.get(formatIdentifier);
        if (entry == null) {
            throw new IOException(strings[0] + formatIdentifier);
        }
        return entry;
    }

    private PublicKeyCodec$Entry findByKey(PublicKey publicKey) {
        PublicKeyCodec$Entry entry = entriesByAlgorithm.get(publicKey.getAlgorithm().toUpperCase());
        if (entry == null) {
            throw new IllegalArgumentException(strings[1] + publicKey.getClass());
        }
        return entry;
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
