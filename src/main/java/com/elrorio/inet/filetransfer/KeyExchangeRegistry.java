package com.elrorio.inet.filetransfer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyExchangeRegistry implements KeyExchangeProvider {

    private final Map<String, KeyExchangeEntry> methodsByName = new LinkedHashMap<String, KeyExchangeEntry>();
    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '"';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 41;
                        break;
                    case 5:
                        key = 124;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public KeyExchangeRegistry(KeyExchangeEntry... entries) {
        register(entries);
    }

    public KeyExchangeRegistry register(KeyExchangeEntry... entries) {
        for (KeyExchangeEntry entry : entries) {
            methodsByName.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> getNames() {
        return new ArrayList<String>(methodsByName.keySet());
    }

    @Override
    public KeyExchange getMethod(String name) {
        return find(name).factory.createExchange();
    }

    private KeyExchangeEntry find(String name) {
        KeyExchangeEntry exchangeEntry = methodsByName.get(name);
        if (exchangeEntry == null) {
            throw new IllegalArgumentException(STRINGS[1] + name);
        }

        return exchangeEntry;
    }

    @Override
    public String toString() {
        return STRINGS[0] +
                methodsByName +
                '}';
    }
}
