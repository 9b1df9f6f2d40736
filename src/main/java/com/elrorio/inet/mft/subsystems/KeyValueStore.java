package com.elrorio.inet.mft.subsystems;

public interface KeyValueStore {
    Object get(Object key);

    void put(Object key, Object value);

    Object remove(Object key);

    Object[] toArray2();

    int size();

    void clear();
}
