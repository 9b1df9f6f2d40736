package com.elrorio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Collection related utility methods.
 *
 */
public class CollectionUtils {


  @SafeVarargs  // suppress "unchecked" in methods invocation
  public static <T> T[] arrayOf(T... items) {
    return items;
  }

  @SafeVarargs
  public static <T, U extends T> List<T> linkedListOf(U... items) {
    List<T> list = new LinkedList<T>();
    Collections.addAll(list, items);
    return list;
  }

  @SafeVarargs
  public static <U, T extends U> List<T> listCopyOf(U... items) {
    List<T> result = new LinkedList<T>();
    for (U item : items) {
      result.add((T) item);
    }
    return result;
  }

  @SafeVarargs
  public static <T, U extends T> Set<T> linkedHashSetOf(U... items) {
    Set<T> set = new LinkedHashSet<T>();
    Collections.addAll(set, items);
    return set;
  }

  @SafeVarargs
  public static <T, U extends T> Set<T> treeSetOf(U... items) {
    Set<T> set = new TreeSet<T>();
    Collections.addAll(set, items);
    return set;
  }

  @SafeVarargs
  public static <T extends Enum<T>> EnumSet<T> enumSetOf(Class<T> enumClass, T... items) {
    return items.length > 0 ? EnumSet.copyOf(linkedListOf(items)) : EnumSet.noneOf(enumClass);
  }

  public static <T> List<T> copyArrayList(List<T> list) {
    return list != null ? new ArrayList<T>(list) : new ArrayList<T>();
  }

  public static <T, U extends T> List<T> copyLinkedList(List<U> list) {
    return list != null ? new LinkedList<T>(list) : new LinkedList<T>();
  }

  public static <T> Set<T> copyHashSet(Set<T> set) {
    return set != null ? new HashSet<T>(set) : new HashSet<T>();
  }

  public static <T> Set<T> copyLinkedHashSet(Set<T> set) {
    return set != null ? new LinkedHashSet<T>(set) : new LinkedHashSet<T>();
  }

  public static <K, V> Map<K, V> copyHashMap(Map<K, V> map) {
    return map != null ? new HashMap<K, V>(map) : new HashMap<K, V>();
  }

  public static <K, V> Map<K, V> copyLinkedHashMap(Map<K, V> map) {
    return map != null ? new LinkedHashMap<K, V>(map) : new LinkedHashMap<K, V>();
  }

  public static <K, V> Map<K, V> zipArraysToMap(K[] keys, V[] vals) {
    Map<K, V> map = new LinkedHashMap<K, V>();
    for (int idx = 0; idx < keys.length; idx++) {
      map.put(keys[idx], vals[idx]);
    }
    return map;
  }

  public static <K, V> Map<K, V> zipCollectionsToMap(Collection<K> keys, Collection<V> vals) {
    Map<K, V> map = new LinkedHashMap<K, V>();
    Iterator<K> keysIter = keys.iterator();
    Iterator<V> valsIter = vals.iterator();
    while (keysIter.hasNext() && valsIter.hasNext()) {
      map.put(keysIter.next(), valsIter.next());
    }
    return map;
  }

  @SafeVarargs
  public static <K, V> Map<K, V> entriesToMap(Pair<K, V>... entries) {
    Map<K, V> map = new LinkedHashMap<K, V>();
    for (Pair<K, V> entry : entries) {
      map.put(entry.first, entry.second);
    }
    return map;
  }

  @SafeVarargs
  public static <T> Collection<T> concatCollections(Collection<? extends T>... collections) {
    Collection<T> result = new LinkedList<T>();
    for (Collection<? extends T> collection : collections) {
      result.addAll(collection);
    }
    return result;
  }

  @SafeVarargs
  public static <T, U extends T> Collection<T> concatArrays(U[]... arrays) {
    LinkedList<T> list = new LinkedList<T>();
    for (U[] array : arrays) {
      Collections.addAll(list, array);
    }
    return list;
  }

  @SafeVarargs
  public static <T> Collection<T> addAllTo(Collection<T> collection, T... items) {
    Collections.addAll(collection, items);
    return collection;
  }


  public static <T extends Comparable<? super T>> List<T> sortNatural(List<T> list) {
    Collections.sort(list);
    return list;
  }

  public static <T> List<T> sortWith(List<T> list, Comparator<? super T> comparator) {
    Collections.sort(list, comparator);
    return list;
  }

  public static <T extends Comparable<? super T>> List<T> sortedCopy(Collection<T> collection) {
    return sortNatural(new ArrayList<T>(collection));
  }

  public static <T> List<T> sortedCopyWith(Collection<T> collection, Comparator<? super T> comparator) {
    return sortWith(new ArrayList<T>(collection), comparator);
  }

  private CollectionUtils() {

  }

}
