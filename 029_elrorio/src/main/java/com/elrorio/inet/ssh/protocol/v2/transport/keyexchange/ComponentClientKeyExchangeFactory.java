/*
 * Looks up client key exchanges by name from entries held in a LinkedHashMap, so keyExchanges
 * lists names in the order they were first put. The constructor and later calls to set both store
 * each entry under its name; an entry whose name is already present replaces the earlier one but
 * keeps its original position. keyExchangeFor resolves a name through findEntry, which throws
 * IllegalArgumentException for an unknown name while the shared flags array from the Entry class
 * is null. toString uses a string table decoded when the class loads.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentClientKeyExchangeFactory implements ClientKeyExchangeFactory {

    private static final String[] strings;

    private final Map<String, ComponentClientKeyExchangeFactory$Entry> entries;

    public ComponentClientKeyExchangeFactory(ComponentClientKeyExchangeFactory$Entry... entries) {
        this.entries = new LinkedHashMap<String, ComponentClientKeyExchangeFactory$Entry>();
        set(entries);
    }

    /**
     * Returns this so calls can be chained; flags is read once before the loop, and when it is
     * non-null the method returns before storing any entry.
     */
    public ComponentClientKeyExchangeFactory set(ComponentClientKeyExchangeFactory$Entry... entries) {
        int[] flags = ComponentClientKeyExchangeFactory$Entry.getFlags();
        for (ComponentClientKeyExchangeFactory$Entry entry : entries) {
            if (flags != null) {
                return this;
            }
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> keyExchanges() {
        // Copies the keys, so changes to the returned list do not touch the map, and later set
        // calls do not alter a list already returned.
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public ClientKeyExchange keyExchangeFor(String keyExchangeName) {
        // When flags is non-null and the name is unknown, findEntry returns null and reading
        // clientKeyExchange from it throws NullPointerException.
        return findEntry(keyExchangeName).clientKeyExchange;
    }

    @Override
    public String toString() {
        return strings[0] + entries + '}';
    }

    private ComponentClientKeyExchangeFactory$Entry findEntry(String keyExchangeName) {
        int[] flags = ComponentClientKeyExchangeFactory$Entry.getFlags();
        ComponentClientKeyExchangeFactory$Entry entry = entries.get(keyExchangeName);
        if (flags == null && entry == null) {
            throw new IllegalArgumentException(strings[1] + keyExchangeName);
        }
        return entry;
    }

    // Decodes the string table: each chunk is preceded by its length and xor-masked per position.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk length is the char literal '"', which is 34; later lengths are read from
        // the packed text.
        char chunkLength = '"';
        int index = -1;
        while (true) {
            char[] chars = packed.substring(++index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 56;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (66 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }
}
