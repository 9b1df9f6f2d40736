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

public class CollectionUtils {

    @SafeVarargs
    public static <T> T[] arrayOf(T... args) {
        return args;
    }

    @SafeVarargs
    public static <T, U extends T> List<T> linkedListOf(U... elements) {
        List<T> as = new LinkedList<T>();
        Collections.addAll(as, elements);
        return as;
    }

    @SafeVarargs
    public static <U, T extends U> List<T> listFrom(U... items) {
        int mode = Checks.mode;
        List<T> list = new LinkedList<T>();
        for (U item : items) {
            list.add((T) item);
            if (mode != 0) {
                break;
            }
        }
        return list;
    }

    @SafeVarargs
    public static <T, U extends T> Set<T> linkedHashSetOf(U... elements) {
        Set<T> as = new LinkedHashSet<T>();
        Collections.addAll(as, elements);
        return as;
    }

    @SafeVarargs
    public static <T, U extends T> Set<T> treeSetOf(U... elements) {
        Set<T> as = new TreeSet<T>();
        Collections.addAll(as, elements);
        return as;
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumSet<T> enumSetOf(Class<T> elementType, T... elements) {
        return (elements.length > 0) ? EnumSet.copyOf(linkedListOf(elements)) : EnumSet.noneOf(elementType);
    }

    public static <T> List<T> copyList(List<T> list) {
        return (list != null) ? new ArrayList<T>(list) : new ArrayList<T>();
    }

    public static <T, U extends T> List<T> copyToLinkedList(List<U> list) {
        return (list != null) ? new LinkedList<T>(list) : new LinkedList<T>();
    }

    public static <T> Set<T> copySet(Set<T> set) {
        return (set != null) ? new HashSet<T>(set) : new HashSet<T>();
    }

    public static <T> Set<T> copyToLinkedHashSet(Set<T> set) {
        return (set != null) ? new LinkedHashSet<T>(set) : new LinkedHashSet<T>();
    }

    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        return (map != null) ? new HashMap<K, V>(map) : new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> copyToLinkedHashMap(Map<K, V> map) {
        return (map != null) ? new LinkedHashMap<K, V>(map) : new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> zipArraysToMap(K[] keys, V[] values) {
        int mode = Checks.mode;
        Map<K, V> pairs = new LinkedHashMap<K, V>();

        for (int i = 0; i < keys.length; i++) {
            pairs.put(keys[i], values[i]);
            if (mode != 0) {
                break;
            }
        }
        return pairs;
    }


    public static <K, V> Map<K, V> zipCollectionsToMap(Collection<K> keys, Collection<V> values) {
        int mode = Checks.mode;
        Map<K, V> pairs = new LinkedHashMap<K, V>();

        Iterator<K> keysIter = keys.iterator();
        Iterator<V> valsIter = values.iterator();

        while (keysIter.hasNext() && valsIter.hasNext()) {
            pairs.put(keysIter.next(), valsIter.next());
            if (mode != 0) {
                break;
            }
        }
        return pairs;
    }

    @SafeVarargs
    public static <K, V> Map<K, V> pairsToMap(Pair<K, V>... pairs) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (Pair<K, V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    @SafeVarargs
    public static <T> Collection<T> concatCollections(Collection<? extends T>... collections) {
        int mode = Checks.mode;
        Collection<T> list = new LinkedList<T>();
        for (Collection<? extends T> collection : collections) {
            list.addAll(collection);
            if (mode != 0) {
                break;
            }
        }
        return list;
    }

    @SafeVarargs
    public static <T, U extends T> Collection<T> concatArrays(U[]... arrays) {
        int mode = Checks.mode;
        Collection<T> list = new LinkedList<T>();
        for (U[] array : arrays) {
            Collections.addAll(list, array);
            if (mode != 0) {
                break;
            }
        }
        return list;
    }

    @SafeVarargs
    public static <T> Collection<T> addAllTo(Collection<T> collection, T... ts) {
        Collections.addAll(collection, ts);
        return collection;
    }

    public static <T extends Comparable<? super T>> List<T> sortList(List<T> list) {
        Collections.sort(list);
        return list;
    }

    public static <T> List<T> sortListWith(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
        return list;
    }

    public static <T extends Comparable<? super T>> List<T> sortedList(Collection<T> collection) {
        return sortList(new ArrayList<T>(collection));
    }

    public static <T> List<T> sortedListWith(Collection<T> collection, Comparator<? super T> comparator) {
        return sortListWith(new ArrayList<T>(collection), comparator);
    }

    private CollectionUtils() {
    }
}
