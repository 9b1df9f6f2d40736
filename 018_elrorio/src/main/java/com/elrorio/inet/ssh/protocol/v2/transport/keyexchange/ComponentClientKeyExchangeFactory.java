package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    private final Map<String, Entry> entries;

    private static final String[] messages;

    static {
        String[] result = new String[2];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        char size = '\"';
        int pos = -1;
        while (true) {
            pos++;
            String piece = decode(76, prepareChars(source.substring(pos, pos + size)));
            result[index++] = piece;
            if ((pos += size) >= sourceLength) break;
            size = source.charAt(pos);
        }
        messages = result;
    }

    public ComponentClientKeyExchangeFactory(Entry... entries) {
        this.entries = new LinkedHashMap<String, Entry>();
        set(entries);
    }

    public ComponentClientKeyExchangeFactory set(Entry... entries) {
        for (Entry e : entries) {
            ComponentClientKeyExchangeFactory.this.entries.put(e.name, e);
            if (Entry.getTable() != null) break;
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
        return messages[0] + entries + '}';
    }

    private Entry findEntry(String name) {
        Entry e = entries.get(name);
        try {
            if (e == null) throw new IllegalArgumentException(messages[1] + name);
            return e;
        } catch (IllegalArgumentException ex) {
            throw unwrap(ex);
        }
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException ex) {
        return ex;
    }

    private static char[] prepareChars(String _s) {
        char[] c = _s.toCharArray();
        if (c.length < 2) c[0] ^= 108;
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] ^= key ^ '\u0000';
            switch (i % 7) {
                case 0:
                    c[i] ^= 75;
                    break;
                case 1:
                    c[i] ^= 10;
                    break;
                case 2:
                    c[i] ^= 48;
                    break;
                case 3:
                    c[i] ^= 22;
                    break;
                case 4:
                    c[i] ^= 95;
                    break;
                case 5:
                    c[i] ^= 84;
                    break;
                default:
                    c[i] ^= 108;
            }
        }
        return new String(c).intern();
    }

    public static class Entry {
        public final String name;
        public final ClientKeyExchange clientKeyExchange;

        private static int[] table;

        private static final String[] strings;

        static {
            String[] result = new String[2];
            int index = 0;
            String source = "";
            int sourceLength = source.length();
            char size = '\u0014';
            int pos = -1;
            setTable(null);
            while (true) {
                pos++;
                String piece = decode(58, prepareChars(source.substring(pos, pos + size)));
                result[index++] = piece;
                if ((pos += size) >= sourceLength) break;
                size = source.charAt(pos);
            }
            strings = result;
        }

        public Entry(String name, ClientKeyExchange clientKeyExchange) {
            Preconditions.requireNonNull(name);
            this.name = name;
            Preconditions.requireNonNull(clientKeyExchange);
            this.clientKeyExchange = clientKeyExchange;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(strings[1]).append(name).append('\'').append(strings[0]).append(clientKeyExchange).append('}').toString();
        }

        public static void setTable(int[] table) {
            Entry.table = table;
        }

        public static int[] getTable() {
            return table;
        }

        private static char[] prepareChars(String _s) {
            char[] c = _s.toCharArray();
            if (c.length < 2) c[0] ^= 117;
            return c;
        }

        private static String decode(int key, char[] c) {
            for (int i = 0, len = c.length; i < len; i++) {
                c[i] ^= key ^ '\u0000';
                switch (i % 7) {
                    case 0:
                        c[i] ^= 8;
                        break;
                    case 1:
                        c[i] ^= 75;
                        break;
                    case 2:
                        c[i] ^= 84;
                        break;
                    case 3:
                        c[i] ^= 122;
                        break;
                    case 4:
                        c[i] ^= 94;
                        break;
                    case 5:
                        c[i] ^= 62;
                        break;
                    default:
                        c[i] ^= 117;
                }
            }
            return new String(c).intern();
        }
    }
}
