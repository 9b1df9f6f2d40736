package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private static final String[] STRINGS;

    // Strings are kept encoded and decoded when the class is loaded.
    static {
        String[] strings = new String[2];
        decode("", 23, 63, new int[]{121, 96, 28, 66, 38, 49, 117}, strings);
        STRINGS = strings;
    }

    public ComponentClientKeyExchangeFactory(Entry... entries) {
        set(entries);
    }

    public ComponentClientKeyExchangeFactory set(Entry... entries){
        int flag = Entry.inverseFlag();
        for (Entry entry : entries) {
            if (flag != 0) {
                return this;
            }
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> keyExchanges() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public ClientKeyExchange keyExchangeFor(String name) {
        return findEntry(name).clientKeyExchange;
    }

    @Override
    public String toString() {
        return STRINGS[1]
                + entries +
                '}';
    }

    private Entry findEntry(String name) {
        Entry entry = entries.get(name);
        if (entry == null) {
            throw new IllegalArgumentException(STRINGS[0] + name);
        }
        return entry;
    }

    private static void decode(String data, int chunkLength, int key, int[] mask, String[] target) {
        int index = 0;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return;
            }
            chunkLength = data.charAt(offset);
        }
    }


    public static class Entry {
        public final String name;
        public final ClientKeyExchange clientKeyExchange;
        private static int flag;
        private static final String[] STRINGS;

        // Strings are kept encoded and decoded when the class is loaded.
        static {
            setFlag(7);
            String[] strings = new String[2];
            decode("", 13, 97, new int[]{5, 73, 85, 74, 40, 86, 60}, strings);
            STRINGS = strings;
        }

        public Entry(String name, ClientKeyExchange clientKeyExchange) {
            Parameters.assertNotNull(name);
            this.name = name;
            Parameters.assertNotNull(clientKeyExchange);
            this.clientKeyExchange = clientKeyExchange;
        }

        @Override
        public String toString() {
            return STRINGS[0] +
                    name + '\'' +
                    STRINGS[1] + clientKeyExchange +
                    '}';
        }

        public static void setFlag(int flag) {
            Entry.flag = flag;
        }

        public static int getFlag() {
            return flag;
        }

        // Returns 11 while the flag is unset, 0 otherwise.
        public static int inverseFlag() {
            if (getFlag() == 0) {
                return 11;
            }
            return 0;
        }

        private static void decode(String data, int chunkLength, int key, int[] mask, String[] target) {
            int index = 0;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                }
                target[index++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= data.length()) {
                    return;
                }
                chunkLength = data.charAt(offset);
            }
        }
    }
}
