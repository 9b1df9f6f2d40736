package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyCodec implements Serializer<PublicKey> {
    private final Map<String, Entry> codecsByFormat = new HashMap<>();
    private final Map<String, Entry> codecsByAlgorithm = new HashMap<>();

    public PublicKeyCodec(Entry... entries) {
        set(entries);
    }

    public PublicKeyCodec set(Entry... entries) {
        for (Entry entry : entries) {
            codecsByFormat.put(entry.formatIdentifier, entry);
            codecsByAlgorithm.put(entry.keyAlgorithm, entry);
        }

        return this;
    }

    @Override
    public PublicKey read(InputStream stream) throws IOException {
        String formatIdentifier = StringCodec.readUsAsciiValue(stream);
        Entry entry = findByFormat(formatIdentifier);
        return entry.codec.read(stream);
    }

    @Override
    public void write(PublicKey key, OutputStream stream) throws IOException {
        Entry entry = findByKey(key);

        StringCodec.writeUsAsciiValue(entry.formatIdentifier, stream);
        entry.codec.write(key, stream);
    }

    @Override
    public String toString() {
        return strings[1] +
                codecsByFormat +
                strings[2] +
                codecsByAlgorithm +
                '}';
    }

    private Entry findByFormat(String formatIdentifier) throws IOException {
        Entry entry = codecsByFormat.get(formatIdentifier);
        if (entry == null) {
            throw new IOException(strings[0] + formatIdentifier);
        }

        return entry;
    }

    private Entry findByKey(PublicKey key) {
        Entry entry = codecsByAlgorithm.get(key.getAlgorithm().toUpperCase());
        if (entry == null) {
            throw new IllegalArgumentException(strings[3] + key.getClass());
        }

        return entry;
    }

    public static class Entry {
        public final String formatIdentifier;
        public final String keyAlgorithm;
        public final Serializer<PublicKey> codec;

        public Entry(String formatIdentifier, String keyAlgorithm, Serializer<PublicKey> codec) {
            Preconditions.checkNotNull((Object) formatIdentifier);
            this.formatIdentifier = formatIdentifier;
            Preconditions.checkNotNull((Object) keyAlgorithm);
            this.keyAlgorithm = keyAlgorithm;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
        }

        public Entry(KeyType keyType, Serializer<PublicKey> codec) {
            this(keyType.name, keyType.algorithm, codec);
        }

        @Override
        public String toString() {
            return strings[2] +
                    formatIdentifier +
                    '\'' +
                    strings[1] +
                    keyAlgorithm +
                    '\'' +
                    strings[0] +
                    codec +
                    '}';
        }

        public static int counter;
        private static final String[] strings = new String[]{decrypt(toXorChars("")),
                decrypt(toXorChars("")), decrypt(toXorChars(""))};

        private static char[] toXorChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 60;
            }
            return chars;
        }

        // Decodes an XOR-obfuscated string literal
        private static String decrypt(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }

            return new String(chars).intern();
        }
    }

    private static final String[] strings = new String[]{decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 53;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
