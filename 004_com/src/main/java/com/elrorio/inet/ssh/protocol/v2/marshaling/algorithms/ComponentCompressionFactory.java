package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a certain compression factory that uses and manages certain compressors.
 * Provided are methods to set the user/client and servers certain compression.
 *
 */
public class ComponentCompressionFactory implements CompressionFactory {
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

    public ComponentCompressionFactory(Entry... entries) {
        set(entries);
    }

    public ComponentCompressionFactory set(Entry... entries) {
        int flag = com.elrorio.inet.Message.enabled ? 1 : 0;
        for (Entry entry : entries) {
            this.entries.put(entry.name, entry);
            if (flag != 0) {
                break;
            }
        }
        return this;
    }

    @Override
    public List<String> compressions() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public Compression clientToServerCompressionFor(String name, Mode mode) throws OperationException {
        return findEntry(name).clientToServerCompressionFor(mode);
    }

    @Override
    public Compression serverToClientCompressionFor(String name, Mode mode) throws OperationException {
        return findEntry(name).serverToClientCompressionFor(mode);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(encodedStrings[0]).append(entries);
        builder.append('}');
        return builder.toString();
    }

    private Entry findEntry(String name) {
        Entry entry = entries.get(name);
        if (entry == null) {
            throw new IllegalArgumentException(encodedStrings[1] + name);
        }
        return entry;
    }

    private static final String[] encodedStrings = new String[2];

    private static char[] splitChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x62;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;

        // XOR each character with a key repeating every five characters.
        for (int i = 0; length > i; i++) {
            decoded[i] ^= new int[]{0x21, 0x6a, 0x56, 0x79, 0x62}[i % 5];
        }

        return new String(chars).intern();
    }

    static {
        encodedStrings[0] = decodeString(splitChars(""));
        encodedStrings[1] = decodeString(splitChars(""));
    }

    public static abstract class Entry {
        public static final Entry NONE = new Entry(decodeString(splitChars(""))) {
            @Override
            public Compression clientToServerCompressionFor(Mode mode) {
                return Compression.NULL;
            }

            @Override
            public Compression serverToClientCompressionFor(Mode mode) {
                return Compression.NULL;
            }
        };
        public final String name;

        protected Entry(String name) {
            Preconditions2.checkNotNull((Object) name);
            this.name = name;
        }

        public abstract Compression clientToServerCompressionFor(Mode mode);

        public abstract Compression serverToClientCompressionFor(Mode mode);

        private static char[] splitChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) chars[0] ^= 0x22;
            return chars;
        }

        private static String decodeString(char[] chars) {
            int length = chars.length;
            char[] decoded = chars;

            // XOR each character with a key repeating every five characters.
            for (int i = 0; length > i; i++) {
                decoded[i] ^= new int[]{0x2c, 0x55, 0x2d, 0x28, 0x22}[i % 5];
            }

            return new String(chars).intern();
        }
    }

}
