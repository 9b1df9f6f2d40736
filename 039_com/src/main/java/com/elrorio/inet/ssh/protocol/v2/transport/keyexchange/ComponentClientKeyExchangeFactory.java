/*
 * Maps key exchange algorithm names to client key exchange implementations, so a caller can list
 * the supported names and fetch the implementation for a negotiated one. Entries are registered
 * through the constructor or set, stored keyed by each entry's name, and looked up by exact name.
 * A name with no entry raises IllegalArgumentException. Each Entry pairs a name with its
 * implementation.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    /**
     * LinkedHashMap keeps insertion order, so keyExchanges lists names in the order they were
     * first added; registering a name again replaces its implementation but keeps its original
     * position.
     */
    private final Map<String,Entry> entries = new LinkedHashMap<String,Entry>();
    private static final String[] strings;

    // Encoded string table, decoded once at class load
    static {
        String[] decoded = new String[2];
        int count = 0;
        int[] mask = {66, 42, 46, 38, 107, 80, 36};
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '"';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (64 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public ComponentClientKeyExchangeFactory(Entry... entries) {
        set(entries);
    }

    /**
     * A later entry with the same name overwrites an earlier one, e.g. passing entries a and b
     * both named "x" leaves b under "x". Returning this allows chained calls.
     */
    public ComponentClientKeyExchangeFactory set(Entry... entries) {
        for(Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    public List<String> keyExchanges() {
        // Returns a copy, so changes to the list do not reach the map.
        return new ArrayList<String>(this.entries.keySet());
    }

    public ClientKeyExchange keyExchangeFor(String algorithm) {
        return findEntry(algorithm).clientKeyExchange;
    }

    public String toString() {
        return strings[0] + entries + '}';
    }

    /**
     * Lookup uses String equality on the key, so names must match exactly, including case; a
     * missing name throws with the requested algorithm appended to the message.
     */
    private Entry findEntry(String algorithm) {
        Entry entry = entries.get(algorithm);
        if(entry == null) {
            throw new IllegalArgumentException(strings[1] + algorithm);
        }

        return entry;
    }

    public static class Entry {

        /**
         * This name is the key the factory stores the entry under, so it is the string callers
         * pass to keyExchangeFor.
         */
        public final String name;
        public final ClientKeyExchange clientKeyExchange;
        private static final String[] strings;

        // Encoded string table, decoded once at class load
        static {
            String[] decoded = new String[2];
            int count = 0;
            int[] mask = {2, 122, 42, 103, 126, 34, 120};
            String packed = "";
            int packedLength = packed.length();
            char chunkLength = '\u0014';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (121 ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            strings = decoded;
        }

        public Entry(String name, ClientKeyExchange clientKeyExchange) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(clientKeyExchange);
            this.clientKeyExchange = clientKeyExchange;
        }

        public String toString() {
            return strings[1] + name + '\'' +
                    strings[0] + clientKeyExchange +
                    '}';
        }
    }
}
