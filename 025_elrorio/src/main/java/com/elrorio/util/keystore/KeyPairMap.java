package com.elrorio.util.keystore;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@ApplicationMarker
public class KeyPairMap {
    private Map<String, KeyPairRecord> entries;

    public KeyPairMap(Map<String, KeyPairRecord> entries) {
        Assert.notNull(entries);

        this.entries = entries;
    }

    /**
     * Copy constructor
     * @param original the object to be copied
     */
    public KeyPairMap(KeyPairMap original) {
        this(new LinkedHashMap<>(original.entries));
    }

    public KeyPairMap() {
        this(new LinkedHashMap<>());
    }

    public Map<String, KeyPairRecord> getEntries() {
        return entries;
    }
    
    public void setEntries(Map<String, KeyPairRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    /**
     * @return same as HashMap.keySet().toArray(Object[])
     */
    public String[] getAliases() {
        Collection<String> keys = entries.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    public String[] getAliases(String keyAlgorithm) {
        List<String> aliases = new LinkedList<>();
        String[] flowFlags = KeyPairRecord.getFlowFlags();
        for (Map.Entry<String, KeyPairRecord> entry : entries.entrySet()) {
            if (entry.getValue().getPrivate().getAlgorithm().equalsIgnoreCase(keyAlgorithm))
                aliases.add(entry.getKey());
            if (flowFlags != null)
                break;
        }

        return aliases.toArray(new String[aliases.size()]);
    }

    public boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public KeyPairRecord get(String alias) {
        Assert.isTrue(contains(alias), messages[1]);
        return entries.get(alias);
    }

    public void set(String alias, KeyPairRecord record) {
        Assert.notNull(alias);
        Assert.notNull(record);
        entries.put(alias, record);
    }

    public void remove(String alias) {
        entries.remove(alias);
    }

    public void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        return messages[0] + ArrayUtils.toString(getAliases()) + '}';
    }

    private static final String[] messages;

    // decodes the masked, length-prefixed string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 20;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (115 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

}
