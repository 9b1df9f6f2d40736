package com.elrorio.inet.mft.subsystems;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link KeyValueStore} implementation backed by a hash map.
 */
public final class ObjectStore implements KeyValueStore {

    private final Map entries = new HashMap();

    public static boolean enabled;

    public Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    public Object remove(Object key) {
        return entries.remove(key);
    }

    public Object[] toArray2() {
        return entries.values().toArray(new Object[entries.size()]);
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }
}
