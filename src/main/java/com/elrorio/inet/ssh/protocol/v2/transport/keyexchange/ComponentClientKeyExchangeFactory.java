/*
 * Maps key-exchange names to ClientKeyExchange implementations in insertion order, so
 * keyExchanges() lists names in the order they were added. The constructor and set() fill the map,
 * keyExchangeFor() looks a name up through findEntry(), and toString() renders the map after a
 * prefix from a decoded string table. Entry holds a static string array that set(), findEntry()
 * and DiffieHellmanClientKeyExchange all read. Entry's static initializer leaves it null, and
 * whether it is null changes how those methods behave.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Checks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    /**
     * LinkedHashMap keeps insertion order. Putting a name that already exists replaces its entry
     * but keeps the name's original position.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk. After each chunk, the character at the new index gives the
        // next chunk's length.
        char chunkLength = '"';
        int index = -1;
        while (true) {
            index++;
            // The increment steps over the length character, so the chunk starts just after it.
            // From the initial -1 it lands on 0.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // Each character is XORed with 89 combined with a mask chosen by its position
                // modulo 7, so the mask pattern repeats every seven characters.
                chars[j] = (char) (chars[j] ^ (89 ^ mask));
            }
            values[count++] = new String(chars).intern();
            // Once the index passes the end of the packed data, every chunk has been read and the
            // table is published.
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            strings = values;
            break;
        }
    }

    public ComponentClientKeyExchangeFactory(Entry... entries) {
        set(entries);
    }

    /**
     * Stores each entry under its name while Entry.getStrings() is null. If it returns an array,
     * the method returns before storing anything. When the same name is passed twice, only the
     * later entry remains.
     */
    public ComponentClientKeyExchangeFactory set(Entry... entries) {
        String[] flags = Entry.getStrings();
        try {
            for (Entry e : entries) {
                if (flags != null) {
                    return this;
                }
                this.entries.put(e.name, e);
            }
            return this;
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }

    @Override
    public List<String> keyExchanges() {
        // Returns a new list, so changes a caller makes to it do not reach the map.
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public ClientKeyExchange keyExchangeFor(String keyExchange) {
        // findEntry decides what happens for a name that is not in the map.
        return findEntry(keyExchange).clientKeyExchange;
    }

    @Override
    public String toString() {
        // Output is strings[0], then the map's own rendering, then a closing brace.
        return strings[0] + entries + '}';
    }

    private Entry findEntry(String keyExchange) {
        String[] flags = Entry.getStrings();
        try {
            Entry entry = this.entries.get(keyExchange);
            // With the shared Entry array null, an unknown name raises IllegalArgumentException
            // with strings[1] followed by the name. With the array set, the lookup result is
            // returned as is.
            if (flags != null || entry != null) {
                return entry;
            } else {
                throw new IllegalArgumentException(strings[1] + keyExchange);
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        }
    }

    /**
     * Pairs a name with its exchange. Both fields are final and are checked when the entry is
     * built.
     */
    public static class Entry {
        public final String name;
        public final ClientKeyExchange clientKeyExchange;
        /**
         * Static and shared by all entries, and replaceable through setStrings. Other code treats
         * a non-null value as a switch.
         */
        private static String[] strings;
        private static final String[] texts;

        // Decodes the string table
        static {
            String[] values = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u0014';
            // Resets the shared array before decoding, so getStrings() returns null until
            // setStrings is called again.
            setStrings(null);
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 87;
                            break;
                        case 1:
                            mask = 49;
                            break;
                        case 2:
                            mask = 112;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 20;
                            break;
                        case 5:
                            mask = 44;
                            break;
                        default:
                            mask = 92;
                            break;
                    }
                    // Uses the same position-modulo-7 mask scheme as the outer class, combined
                    // with 81.
                    chars[j] = (char) (chars[j] ^ (81 ^ mask));
                }
                values[count++] = new String(chars).intern();
                if ((index += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(index);
                    continue;
                }
                texts = values;
                break;
            }
        }

        public Entry(String name, ClientKeyExchange clientKeyExchange) {
            Checks.notNull((Object) name);
            this.name = name;
            Checks.notNull(clientKeyExchange);
            this.clientKeyExchange = clientKeyExchange;
        }

        @Override
        public String toString() {
            // Renders texts[1], the name, a quote, texts[0], the exchange and a closing brace.
            return texts[1] + name + '\'' + texts[0] + clientKeyExchange + '}';
        }

        public static void setStrings(String[] values) {
            strings = values;
        }

        public static String[] getStrings() {
            return strings;
        }
    }

}
