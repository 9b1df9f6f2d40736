package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Checks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentCompressionFactory implements CompressionFactory {

    private final Map<String, Entry> entriesByName;
    private static final String[] messages;

    // The messages are stored as a packed, length-prefixed and XOR-encoded string
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '%';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + chunkLength), 45);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = strings;
    }

    private static String decode(String chunk, int key) {
        int[] masks = {8, 103, 58, 118, 87, 57, 105};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public ComponentCompressionFactory(Entry... entries) {
        this.entriesByName = new LinkedHashMap();
        this.set(entries);
    }

    public ComponentCompressionFactory set(Entry... entries) {
        Entry[] arr = entries;
        int count = ((int)arr.length);
        for(int index = 0; index < count; ++index) {
            Entry entry = arr[index];
            this.entriesByName.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> compressions() {
        return new ArrayList<String>(this.entriesByName.keySet());
    }

    @Override
    public Compression clientToServerCompressionFor(String name, CompressionFactory.Mode mode) throws CompressionFactory.OperationException {
        return this.entryFor(name).clientToServerCompressionFor(mode);
    }

    @Override
    public Compression serverToClientCompressionFor(String name, CompressionFactory.Mode mode) throws CompressionFactory.OperationException {
        return this.entryFor(name).serverToClientCompressionFor(mode);
    }

    @Override
    public String toString() {
        return ComponentCompressionFactory.messages[0]+this.entriesByName+'}';
    }

    private Entry entryFor(String name) {
        Entry compressionEntry = this.entriesByName.get(name);
        if(compressionEntry != null) {
            return compressionEntry;
        } else {
            throw new IllegalArgumentException(ComponentCompressionFactory.messages[1]+name);
        }
    }

    public static abstract class Entry {

        public static final Entry NONE;
        public final String name;


        static {
            int[] masks = {28, 81, 8, 8, 63, 3, 28};
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (53 ^ masks[i % 7]));
            }
            NONE = new Entry(new String(chars).intern()) {
                @Override
                public Compression clientToServerCompressionFor(CompressionFactory.Mode mode) {
                    return Compression.NULL;
                }

                @Override
                public Compression serverToClientCompressionFor(CompressionFactory.Mode mode) {
                    return Compression.NULL;
                }
            };
        }

        protected Entry(String name) {
            Checks.notNull(((Object)name));
            this.name = name;
        }

        public abstract Compression clientToServerCompressionFor(CompressionFactory.Mode mode);

        public abstract Compression serverToClientCompressionFor(CompressionFactory.Mode mode);
    }
}
