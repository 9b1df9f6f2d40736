package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.Preconditions2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyCodec implements ReadWriter<PublicKey> {

    private final Map<String, Entry> byFormat = new HashMap<>();
    private final Map<String, Entry> byAlgorithm = new HashMap<>();
    private static final String[] strings = {decodeString(toXoredChars("")), decodeString(toXoredChars("")),
        decodeString(toXoredChars("")), decodeString(toXoredChars(""))};

    public PublicKeyCodec(Entry... entries) {
        set(entries);
    }

    public PublicKeyCodec set(Entry... entries) {
        for (Entry entry : entries) {
            byFormat.put(entry.formatIdentifier, entry);
            byAlgorithm.put(entry.keyAlgorithm, entry);
        }
        return this;
    }

    @Override
    public PublicKey read(InputStream input) throws IOException {
        Entry entry = entryForFormat(StringCodec.readUsAsciiValue(input));
        return entry.codec.read(input);
    }

    @Override
    public void write(PublicKey key, OutputStream output) throws IOException {
        Entry entry = entryForKey(key);
        StringCodec.writeUsAsciiValue(entry.formatIdentifier, output);
        entry.codec.write(key, output);
    }

    @Override
    public String toString() {
        return strings[1] +
            byFormat +
            strings[2] +
            byAlgorithm +
            '}';
    }

    private Entry entryForFormat(String formatIdentifier) throws IOException {
        Entry entry = byFormat.get(formatIdentifier);
        if (entry == null)
            throw new IOException(strings[0] + formatIdentifier);
        return entry;
    }

    private Entry entryForKey(PublicKey key) {
        Entry entry = byAlgorithm.get(key.getAlgorithm().toUpperCase());
        if (entry == null)
            throw new IllegalArgumentException(strings[3] + key.getClass());
        return entry;
    }

    private static char[] toXoredChars(String str) {
        char[] targetChars = str.toCharArray();
        if (targetChars.length < 2) targetChars[0] ^= '\u000e';
        return targetChars;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String decodeString(char[] targetChars) {
        for (int index = 0; index < targetChars.length; index++) {
            char decodingConst;
            switch (index % 5) {
                case 0:
                    decodingConst = '\u0013';
                    break;
                case 1:
                    decodingConst = 'K';
                    break;
                case 2:
                    decodingConst = 'x';
                    break;
                case 3:
                    decodingConst = '\u0019';
                    break;
                default:
                    decodingConst = '\u000e';
            }

            targetChars[index] = (char) (targetChars[index] ^ decodingConst);
        }

        return new String(targetChars).intern();
    }

    public static class Entry {

        public final String formatIdentifier;
        public final String keyAlgorithm;
        public final ReadWriter<PublicKey> codec;
        public static int counter;
        private static final String[] strings = {decodeString(toXoredChars("")), decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))};

        public Entry(String formatIdentifier, String keyAlgorithm, ReadWriter<PublicKey> codec) {

            Preconditions2.checkNotNull((Object) formatIdentifier);
            this.formatIdentifier = formatIdentifier;

            Preconditions2.checkNotNull((Object) keyAlgorithm);
            this.keyAlgorithm = keyAlgorithm;

            Preconditions2.checkNotNull(codec);
            this.codec = codec;
        }

        public Entry(KeyType keyType, ReadWriter<PublicKey> codec) {
            this(keyType.name, keyType.algorithm, codec);
        }

        @Override
        public String toString() {
            return strings[0] +
                formatIdentifier +
                '\'' +
                strings[2] +
                keyAlgorithm +
                '\'' +
                strings[1] +
                codec +
                '}';
        }

        private static char[] toXoredChars(String str) {
            char[] targetChars = str.toCharArray();
            if (targetChars.length < 2) targetChars[0] ^= 'a';
            return targetChars;
        }

        // XOR-decodes the characters with a rotating five-value key
        private static String decodeString(char[] targetChars) {
            for (int index = 0; index < targetChars.length; index++) {
                char decodingConst;
                switch (index % 5) {
                    case 0:
                        decodingConst = 'T';
                        break;
                    case 1:
                        decodingConst = '9';
                        break;
                    case 2:
                        decodingConst = 'i';
                        break;
                    case 3:
                        decodingConst = '3';
                        break;
                    default:
                        decodingConst = 'a';
                }

                targetChars[index] = (char) (targetChars[index] ^ decodingConst);
            }

            return new String(targetChars).intern();
        }
    }
}
