package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ByteSliceInputStream;
import com.elrorio.ByteStream;
import com.elrorio.Preconditions;
import com.elrorio.Serializer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SignatureCodec implements Serializer<Signature> {

    private final Map<String, Entry> entriesByFormat = new HashMap<String, Entry>();
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

    private static final String NO_ENTRY_FOR_CLASS_MESSAGE = fromScrambledChars(toScrambledChars(""));
    private static final String TO_STRING_SEPARATOR = fromScrambledChars(toScrambledChars(""));
    private static final String TO_STRING_PREFIX = fromScrambledChars(toScrambledChars(""));
    private static final String NO_ENTRY_FOR_FORMAT_MESSAGE = fromScrambledChars(toScrambledChars(""));

    public SignatureCodec(Entry... entries) {
        set(entries);
    }

    public SignatureCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByFormat.put(entry.formatIdentifier, entry);
            entriesByClass.put(entry.signatureClass, entry);
        }
        return this;
    }

    @Override
    public Signature read(InputStream input) throws IOException {
        byte[] blob = StringCodec.readValue(input);
        ByteSliceInputStream byteInput = new ByteSliceInputStream(blob);
        String format = StringCodec.readUsAsciiValue(byteInput);
        Entry entry = findByFormat(format);
        return entry.codec.read(byteInput);
    }

    @Override
    public void write(Signature signature, OutputStream output) throws IOException {
        Entry entry = findBySignature(signature);
        ByteStream buffer = new ByteStream();
        StringCodec.writeUsAsciiValue(entry.formatIdentifier, buffer);
        entry.codec.write(signature, buffer);
        StringCodec.writeValue(buffer.data(), 0, buffer.size(), output);
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + entriesByFormat + TO_STRING_SEPARATOR + entriesByClass + '}';
    }

    private Entry findByFormat(String formatIdentifier) throws IOException {
        Entry entry = entriesByFormat.get(formatIdentifier);
        if (entry == null) {
            throw new IOException(NO_ENTRY_FOR_FORMAT_MESSAGE + formatIdentifier);
        }
        return entry;
    }

    private Entry findBySignature(Signature signature) {
        Entry entry = entriesByClass.get(signature.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(NO_ENTRY_FOR_CLASS_MESSAGE + signature.getClass());
        }
        return entry;
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Restores a string by XOR-ing each character with a repeating five-value key.
    private static String fromScrambledChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Entry {

        public final String formatIdentifier;
        public final Class signatureClass;
        public final Serializer<Signature> codec;

        private static final String CODEC_LABEL = fromScrambledChars(toScrambledChars(""));
        private static final String SIGNATURE_CLASS_LABEL = fromScrambledChars(toScrambledChars(""));
        private static final String TO_STRING_PREFIX = fromScrambledChars(toScrambledChars(""));

        public Entry(String formatIdentifier, Class signatureClass, Serializer<Signature> codec) {
            Preconditions.checkNotNull((Object) formatIdentifier);
            this.formatIdentifier = formatIdentifier;
            Preconditions.checkNotNull(signatureClass);
            this.signatureClass = signatureClass;
            Preconditions.checkNotNull(codec);
            this.codec = codec;
        }

        public Entry(KeyType keyType, Class signatureClass, Serializer<Signature> codec) {
            this(keyType.name, signatureClass, codec);
        }

        @Override
        public String toString() {
            return TO_STRING_PREFIX + formatIdentifier + '\'' +
                    SIGNATURE_CLASS_LABEL + signatureClass +
                    CODEC_LABEL + codec +
                    '}';
        }

        private static char[] toScrambledChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xd;
            }
            return chars;
        }

        // Restores a string by XOR-ing each character with a repeating five-value key.
        private static String fromScrambledChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
