package com.elrorio.inet.as2.protocol.mdn;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Ordered collection of multi-valued headers with case-insensitive lookup.
 */
public class Headers implements Iterable<String> {

    private final Map<String, List<String>> values;
    private final Map<String, String> keysByUpper;
    private static final String[] labels;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int seed = 22;
            boolean checkDone = charCount > 1;
            while (true) {
                if (!checkDone) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 34;
                            break;
                        case 1:
                            key = 85;
                            break;
                        case 2:
                            key = 40;
                            break;
                        case 3:
                            key = 84;
                            break;
                        case 4:
                            key = 113;
                            break;
                        case 5:
                            key = 32;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                    checkDone = true;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break outer;
                }
                checkDone = false;
            }
        }
        labels = decoded;
    }

    public Headers(Map<String, List<String>> values) {
        this.values = new LinkedHashMap<String, List<String>>(values);
        this.values.remove(null);
        keysByUpper = new LinkedHashMap<String, String>();
        indexKeys();
    }

    public Headers() {
        this(new LinkedHashMap<String, List<String>>());
    }

    @Override
    public Iterator<String> iterator() {
        return values.keySet().iterator();
    }

    public boolean hasHeader(String key) {
        return keysByUpper.containsKey(key.toUpperCase(Locale.ENGLISH));
    }

    public String getFirstValue(String key) {
        List<String> l = getValues(key);
        return l != null && !l.isEmpty() ? l.get(0) : null;
    }

    public List<String> getValues(String key) {
        return values.get(keysByUpper.get(key.toUpperCase(Locale.ENGLISH)));
    }

    public Headers addValue(String key, String value) {
        List<String> l = getValues(key);
        if (l == null) {
            l = new LinkedList<String>();
            values.put(key, l);
            keysByUpper.put(key.toUpperCase(Locale.ENGLISH), key);
        }
        l.add(value);
        return this;
    }

    public Headers setValue(String key, String value) {
        String prevKey = keysByUpper.get(key.toUpperCase(Locale.ENGLISH));
        if (prevKey != null) {
            values.remove(prevKey);
        }
        return addValue(key, value);
    }

    public void putValues(String key, List<String> value) {
        values.put(key, value);
        keysByUpper.put(key.toUpperCase(Locale.ENGLISH), key);
    }

    public Map<String, List<String>> getMap() {
        return values;
    }

    @Override
    public String toString() {
        return labels[1] +
                values +
                labels[0] +
                keysByUpper +
                '}';
    }

    private void indexKeys() {
        for (String key : values.keySet()) {
            keysByUpper.put(key.toUpperCase(Locale.ENGLISH), key);
        }
    }

}
