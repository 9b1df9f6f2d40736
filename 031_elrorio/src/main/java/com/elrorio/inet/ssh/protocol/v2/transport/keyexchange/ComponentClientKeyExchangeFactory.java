package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public ComponentClientKeyExchangeFactory(Entry... entries) {
        set(entries);
    }

    public ComponentClientKeyExchangeFactory set(Entry... entries) {
        boolean flag = Entry.controlFlag;
        Entry[] cc;
        int ii = (cc = entries).length;
        for (int i = 0; i < ii; ++i) {
            Entry entry = cc[i];
            this.entries.put(entry.name, entry);
            if (flag) {
                break;
            }
        }

        return this;
    }

    @Override
    public List<String> keyExchanges() {
        return new ArrayList<String>(this.entries.keySet());
    }

    @Override
    public ClientKeyExchange keyExchangeFor(String name) {
        return this.entryFor(name).clientKeyExchange;
    }

    @Override
    public String toString() {
        return strings[0] + this.entries + '}';
    }

    // private methods

    private Entry entryFor(String name) {
        Entry entry = this.entries.get(name);
        if(entry == null) {
            throw new IllegalArgumentException(strings[1] + name);
        }

        return entry;
    }

    // Turns an encoded string constant into its character array.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    // static nested classes

    public static class Entry {

        public final String name;
        public final ClientKeyExchange clientKeyExchange;
        public static boolean controlFlag;
        private static final String[] strings = {decode(prepare("")),
                decode(prepare(""))};

        public Entry(final String name, final ClientKeyExchange clientKeyExchange) {
            Preconditions.checkNotNull((Object) name);
            this.name = name;
            Preconditions.checkNotNull(clientKeyExchange);
            this.clientKeyExchange = clientKeyExchange;
        }

        // Object

        @Override
        public String toString() {
            return strings[0] + this.name + '\'' + strings[1] + this.clientKeyExchange + '}';
        }

        // Turns an encoded string constant into its character array.
        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xe;
            }
            return chars;
        }

        // Decodes a string constant with a repeating five-value XOR key.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
