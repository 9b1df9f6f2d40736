package com.elrorio.util.keystore;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

@ApplicationMarker
public class PublicKeyMap {
    private Map<String, PublicKeyRecord> entries;

    public PublicKeyMap() {
        this(new LinkedHashMap<String, PublicKeyRecord>());
    }

    public PublicKeyMap(PublicKeyMap toCopy) {
        this(new LinkedHashMap<>(toCopy.entries));
    }

    public PublicKeyMap(Map<String, PublicKeyRecord> entries) {
        Assert.notNull(entries);
        this.entries = entries;
    }

    public Map<String, PublicKeyRecord> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, PublicKeyRecord> entries) {
        Assert.notNull(entries);

        this.entries = entries;
    }

    public String[] getAliases() {
        Collection<String> aliases = entries.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    public boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    public PublicKeyRecord get(String alias) {
        Assert.isTrue(contains(alias), messages[1]);
        return entries.get(alias);
    }

    public void set(String alias, PublicKeyRecord record) {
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
        return messages[0] + ArrayUtils.arrayToString(getAliases()) + '}';
    }

    private static final String[] messages;

    // Decodes the encoded message strings; each chunk's length is stored before it.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 22;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (109 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
