package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {
    
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private static final String[] STRINGS = {decodeString(toKeyedChars("")),
            decodeString(toKeyedChars(""))};
    
    public ComponentClientKeyExchangeFactory(Entry... entries) {
        set(entries);
    }

    public ComponentClientKeyExchangeFactory set(Entry... entries) {
        boolean stopAfterFirst = com.elrorio.inet.Message.enabled;
        for (Entry entry : entries) {
            this.entries.put(entry.name, entry);
            if (stopAfterFirst) {
                break;
            }
        }
        return this;
    }

    @Override
    public List<String> keyExchanges() {
        return new ArrayList<>(entries.keySet());
    }

    @Override
    public ClientKeyExchange keyExchangeFor(String type) {
        return entryFor(type).clientKeyExchange;
    }
    
    @Override
    public String toString() {
        return STRINGS[0] +
          entries +
          '}';
    }

    private Entry entryFor(String type) {
        Entry keyExchange = entries.get(type);
        if (keyExchange == null) {
            throw new IllegalArgumentException(STRINGS[1] + type);
        }
        return keyExchange;
    }

    // Decodes the XOR-encoded string constants of this class
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public static class Entry {

        public final String name;
        public final ClientKeyExchange clientKeyExchange;
        public static boolean controlFlag;
        private static final String[] ENTRY_STRINGS = {decodeEntryString(toEntryChars("")),
                decodeEntryString(toEntryChars(""))};

        public Entry(String name, ClientKeyExchange clientKeyExchange) {
            Preconditions2.checkNotNull((Object) name);
            this.name = name;
            Preconditions2.checkNotNull(clientKeyExchange);
            this.clientKeyExchange = clientKeyExchange;
        }

        @Override
        public String toString() {
            return ENTRY_STRINGS[1] +
              name + '\'' +
              ENTRY_STRINGS[0] + clientKeyExchange +
              '}';
        }

        // Decodes the XOR-encoded string constants of this class
        private static char[] toEntryChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 1;
            }
            return chars;
        }

        private static String decodeEntryString(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
