/*
 * Contract for a keyed object store with lookup, add, remove, listing and size.
 */
package com.elrorio.inet.mft.datastore;

public interface Cache {

    Object find(Object key);

    void add(Object key, Object o);

    Object remove(Object key);

    Object[] getObjects();

    int size();

}
