package com.elrorio.util.keystore;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * key pair map
 */
@ApplicationMarker
public class KeyPairMap {

    /** entries */
    private Map<String, KeyPairRecord> entries;
    private static final String[] strings;

    // decodes the string table, chunk by chunk
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 20;
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || position < chars.length) {
                decodeFirst = false;
                int key;
                switch (position % 7) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (94 ^ key));
                position++;
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        strings = decoded;
    }

    /**
     * Creates a new keypairmap with the given entries
     * @param entries the entries
     */
    public KeyPairMap(Map<String, KeyPairRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    /**
     * Creates a new keypairmap with the entries of the other keypairmap
     * @param map the other keypairmap
     */
    public KeyPairMap(KeyPairMap map) {
        this(new LinkedHashMap<String, KeyPairRecord>(map.entries));
    }

    /**
     * Creates a new keypairmap
     */
    public KeyPairMap() {
        this(new LinkedHashMap<String, KeyPairRecord>());
    }

    /**
     * Returns the entries.
     * @return the entries
     */
    public Map<String, KeyPairRecord> getEntries() {
        return entries;
    }

    /**
     * Sets the entries.
     * @param entries the entries
     */
    public void setEntries(Map<String, KeyPairRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    /**
     * Returns the aliases in this map.
     * @return the aliases in this map
     */
    public String[] getAliases() {
        Collection<String> aliases = entries.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Returns the aliases in this map matching the given algorithm
     * @param algorithm the algorithm to match.
     * @return the aliases in this map matching the given algorithm
     */
    public String[] getAliases(String algorithm) {
        List<String> aliases = new LinkedList<String>();
        int[] table = KeyPairRecord.getTable();
        for (Map.Entry<String, KeyPairRecord> entry : entries.entrySet()) {
            if (entry.getValue().getPrivate().getAlgorithm().equalsIgnoreCase(algorithm)) {
                aliases.add(entry.getKey());
            }
            // without a table only the first entry is looked at
            if (table == null) {
                break;
            }
        }
        return aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Returns a boolean indicating if this map contains an entry with the given alias.
     * @param alias the alias to find.
     * @return a boolean indicating if this map contains an entry with the given alias.
     */
    public boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    /**
     * Returns the key pair record associated with the given alias.
     * @param alias the alias of the key pair record to return.
     * @return the key pair record associated with the given alias
     */
    public KeyPairRecord get(String alias) {
        Assert.isTrue(contains(alias), strings[1]);
        return entries.get(alias);
    }

    /**
     * Sets the given entry in this map with the given alias.
     * @param alias the alias.
     * @param entry the key pair record.
     */
    public void set(String alias, KeyPairRecord entry) {
        Assert.notNull(alias);
        Assert.notNull(entry);

        entries.put(alias, entry);
    }

    /**
     * Removes the entry associated with the given alias in the map.
     * @param alias the alias whose entry shall be removed.
     */
    public void remove(String alias) {
        entries.remove(alias);
    }

    /**
     * Removes all entries in this map.
     */
    public void clear() {
        entries.clear();
    }

    /**
     * Returns the size of this map.
     * @return the size of this map
     */
    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        return strings[0] + ArrayUtils.arrayToString(getAliases()) + '}';
    }
}
