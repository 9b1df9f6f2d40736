package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentCompressionFactory implements CompressionFactory {

    public static abstract class Entry {

        public static final Entry NONE = new Entry(initString(120, toXorChars(""))) {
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
            Preconditions.requireNonNull((Object) name);
            this.name = name;
        }

        public abstract Compression clientToServerCompressionFor(Mode mode);

        public abstract Compression serverToClientCompressionFor(Mode mode);

        private static char[] toXorChars(String s) {
            char[] chars;

            chars = s.toCharArray();
            chars[0x0] = (char)((chars.length < 0x2) ? (chars[0x0] ^ 0x6d) : chars[0x0]);
            return chars;
        }

        private static String initString(int i, char[] chars) {
            int mask;

            for (int length = chars.length, j = 0x0; j < length; j++) {
                mask = 0x6d;
                switch (j % 0x7) {
                    case 0x0:  mask = 0x14; break;
                    case 0x1:  mask = 0x39; break;
                    case 0x2:  mask = 0x70; break;
                    case 0x3:  mask = 0x6c; break;
                    case 0x4:  mask = 0x70; break;
                    case 0x5:  mask = 0x62; break;
                    default:   mask = 0x6d; break;
                }

                chars[j] = (char)(chars[j] ^ (i ^ mask));
            }

            return new String(chars).intern();
        }

    }

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

    public ComponentCompressionFactory(Entry ... entries) {
        set(entries);
    }

    public ComponentCompressionFactory set(Entry ... entries) {
        for (Entry entry : entries) this.entries.put(entry.name, entry);
        return this;
    }

    @Override
    public List<String> compressions() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public Compression clientToServerCompressionFor(String algorithm, Mode mode) throws OperationException {
        return entryFor(algorithm).clientToServerCompressionFor(mode);
    }

    @Override
    public Compression serverToClientCompressionFor(String algorithm, Mode mode) throws OperationException {
        return entryFor(algorithm).serverToClientCompressionFor(mode);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0x1]).append(entries)
                .append('}')
                .toString();
    }

    private Entry entryFor(String algorithm) {
        Entry entry;

        entry = entries.get(algorithm);
        if (entry == null) throw new IllegalArgumentException(labels[0x0] + algorithm);

        return entry;
    }

    private static final String[] labels;

    // Splits the encoded string into length-prefixed chunks and decodes them in order.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0017';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = initString(36, toXorChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) break;
            chunkLength = encoded.charAt(index);
        }
        labels = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars;

        chars = s.toCharArray();
        chars[0x0] = (char)((chars.length < 0x2) ? (chars[0x0] ^ 0x20) : chars[0x0]);
        return chars;
    }

    private static String initString(int i, char[] chars) {
        int mask;

        for (int length = chars.length, j = 0x0; j < length; j++) {
            mask = 0x20;
            switch (j % 0x7) {
                case 0x0:  mask = 0x6; break;
                case 0x1:  mask = 0x5d; break;
                case 0x2:  mask = 0x6; break;
                case 0x3:  mask = 0x30; break;
                case 0x4:  mask = 0x6f; break;
                case 0x5:  mask = 0x55; break;
                default:   mask = 0x20; break;
            }

            chars[j] = (char)(chars[j] ^ (i ^ mask));
        }

        return new String(chars).intern();
    }

}
