package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentCompressionFactory implements CompressionFactory {

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    @SuppressWarnings("all")
    private static final String[] texts = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public ComponentCompressionFactory(Entry... entries) {
        set(entries);
    }

    public ComponentCompressionFactory set(Entry... entries) {
        for (Entry entry : entries)
            this.entries.put(entry.name, entry);
        return this;
    }

    @Override
    public List<String> compressions() {
        return new ArrayList<>(entries.keySet());
    }

    @Override
    public Compression clientToServerCompressionFor(String compression, Mode mode) throws OperationException {
        return findEntry(compression).clientToServerCompressionFor(mode);
    }

    @Override
    public Compression serverToClientCompressionFor(String compression, Mode mode) throws OperationException {
        return findEntry(compression).serverToClientCompressionFor(mode);
    }

    private Entry findEntry(String name) {
        Entry entry = entries.get(name);
        if (entry == null) throw new IllegalArgumentException(texts[1] + name);
        return entry;
    }

    @Override
    public String toString() {
        return texts[0] + entries + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 54;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int c = 0, cs = chars.length; c < cs; c++) {
            int key;
            switch (c % 5) {
                case 0: key = 100; break;
                case 1: key = 110; break;
                case 2: key = 33; break;
                case 3: key = 43; break;
                default: key = 54; break;
            }
            chars[c] ^= key;
        }
        return new String(chars).intern();
    }

    public abstract static class Entry {

        public static final Entry NONE = new Entry(decode(toChars(""))) {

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
            Preconditions.checkNotNull((Object) name);
            this.name = name;
        }

        public abstract Compression clientToServerCompressionFor(Mode mode);

        public abstract Compression serverToClientCompressionFor(Mode mode);

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 63;
            return chars;
        }

        private static String decode(char[] chars) {
            for (int c = 0, cs = chars.length; c < cs; c++) {
                int key;
                switch (c % 5) {
                    case 0: key = 46; break;
                    case 1: key = 28; break;
                    case 2: key = 70; break;
                    case 3: key = 95; break;
                    default: key = 63; break;
                }
                chars[c] ^= key;
            }
            return new String(chars).intern();
        }
    }
}
