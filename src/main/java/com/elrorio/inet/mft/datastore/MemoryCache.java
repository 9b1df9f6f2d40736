/*
 * Keeps cached values in memory with HashMap semantics: lookup, add, removal and a snapshot of
 * every value.
 */
package com.elrorio.inet.mft.datastore;

import java.util.HashMap;
import java.util.Map;

/**
 * This class stores the objects in a HashMap.
 */
public final class MemoryCache implements Cache {

  private final Map objects =  new HashMap();

  /**
   * A null result means either that there is no entry or that the entry holds null.
   */
  public Object find(Object key) {
    return objects.get(key);
  }

  public void add(Object key, Object value) {
    objects.put(key, value);
  }

  public Object remove(Object key) {
    return objects.remove(key);
  }

  /**
   * Copies the values into a new array sized to the map, in no defined order.
   */
  public Object[] getObjects() {
    return objects.values().toArray(new Object[objects.size()]);
  }

  public int size() {
    return objects.size();
  }
}
