package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    private final Map<String, ComponentClientKeyExchangeFactory$Entry> entries = new LinkedHashMap<>();

    public ComponentClientKeyExchangeFactory(ComponentClientKeyExchangeFactory$Entry... entries) {
        this.set(entries);
    }

    public ComponentClientKeyExchangeFactory set(ComponentClientKeyExchangeFactory$Entry... entries) {
        for (ComponentClientKeyExchangeFactory$Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }

        return this;
    }

    @Override
    public List<String> keyExchanges() {
        return new ArrayList<>(this.entries.keySet());
    }

    @Override
    public ClientKeyExchange keyExchangeFor(String name) {
        return this.entryFor(name).clientKeyExchange;
    }

    @Override
    public String toString() {
        return STRINGS[1] + this.entries + '}';
    }

    private ComponentClientKeyExchangeFactory$Entry entryFor(String name) {
        ComponentClientKeyExchangeFactory$Entry entry = this.entries.get(name);
        if (ComponentClientKeyExchangeFactory$Entry.flag == 0) {
            if (entry == null) {
                throw new IllegalArgumentException(STRINGS[0] + name);
            }
        }

        return entry;
    }

    // Strings are stored XOR-masked and unmasked when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
