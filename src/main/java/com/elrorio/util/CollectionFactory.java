package com.elrorio.util;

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

public class CollectionFactory {

    static {
        if (needsInitialization()) setInitialized(true);
    }

    @SafeVarargs
    public static <T> T[] arrayOf(T... items) {
        return items;
    }

    @SafeVarargs
    public static <T, U extends T> List<T> linkedListOf(U... items) {
        List<T> result = new LinkedList<T>();
        Collections.addAll(result, items);
        return result;
    }

    @SafeVarargs
    public static <U, T extends U> List<T> listOf(U... items) {
        List<T> result = new LinkedList<T>();
        for (U item : items)
            result.add((T) item);
        return result;
    }

    @SafeVarargs
    public static <T, U extends T> Set<T> linkedHashSetOf(U... items) {
        Set<T> result = new LinkedHashSet<T>();
        Collections.addAll(result, items);
        return result;
    }

    @SafeVarargs
    public static <T, U extends T> Set<T> treeSetOf(U... items) {
        Set<T> result = new TreeSet<T>();
        Collections.addAll(result, items);
        return result;
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumSet<T> enumSetOf(Class<T> enumType, T... items) {
        return items.length > 0 ? EnumSet.copyOf(linkedListOf(items)) : EnumSet.noneOf(enumType);
    }

    public static <T> List<T> copyToArrayList(List<T> source) {
        return source != null ? new ArrayList<T>(source) : new ArrayList<T>();
    }

    public static <T, U extends T> List<T> copyToLinkedList(List<U> source) {
        return source != null ? new LinkedList<T>(source) : new LinkedList<T>();
    }

    public static <T> Set<T> copyToHashSet(Set<T> source) {
        return source != null ? new HashSet<T>(source) : new HashSet<T>();
    }

    public static <T> Set<T> copyToLinkedHashSet(Set<T> source) {
        return source != null ? new LinkedHashSet<T>(source) : new LinkedHashSet<T>();
    }

    public static <K, V> Map<K, V> copyToHashMap(Map<K, V> source) {
        return source != null ? new HashMap<K, V>(source) : new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> copyToLinkedHashMap(Map<K, V> source) {
        return source != null ? new LinkedHashMap<K, V>(source) : new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> zipArraysToMap(K[] keys, V[] values) {
        Map<K, V> result = new LinkedHashMap<K, V>();

        for (int i = 0; i < keys.length; i++)
            result.put(keys[i], values[i]);

        return result;
    }

    public static <K, V> Map<K, V> zipToMap(Collection<K> keys, Collection<V> values) {
        Map<K, V> result = new LinkedHashMap<K, V>();

        Iterator<K> keyIterator = keys.iterator();
        Iterator<V> valueIterator = values.iterator();

        while (keyIterator.hasNext() && valueIterator.hasNext())
            result.put(keyIterator.next(), valueIterator.next());

        return result;
    }

    @SafeVarargs
    public static <K, V> Map<K, V> entriesToMap(Pair<K, V>... entries) {
        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Pair<K, V> entry : entries) result.put(entry.first, entry.second);
        return result;
    }

    @SafeVarargs
    public static <T> Collection<T> concatenate(Collection<? extends T>... collections) {
        Collection<T> result = new LinkedList<T>();
        for (Collection<? extends T> collection : collections) result.addAll(collection);
        return result;
    }

    @SafeVarargs
    public static <T, U extends T> Collection<T> concatenateArrays(U[]... arrays) {
        List<T> result = new LinkedList<T>();
        for (U[] array : arrays) Collections.addAll(result, array);
        return result;
    }

    @SafeVarargs
    public static <T> Collection<T> addAllTo(Collection<T> collection, T... items) {
        Collections.addAll(collection, items);
        return collection;
    }

    public static <T extends Comparable<? super T>> List<T> sortNatural(List<T> items) {
        Collections.sort(items);
        return items;
    }

    public static <T> List<T> sortWith(List<T> items, Comparator<? super T> comparator) {
        Collections.sort(items, comparator);
        return items;
    }

    public static <T extends Comparable<? super T>> List<T> sortedList(Collection<T> items) {
        return sortNatural(new ArrayList<T>(items));
    }

    public static <T> List<T> sortedListWith(Collection<T> items, Comparator<? super T> comparator) {
        return sortWith(new ArrayList<T>(items), comparator);
    }

    private CollectionFactory() {
    }

    public static void setInitialized(boolean initialized) {
        CollectionFactory.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean needsInitialization() {
        return !isInitialized();
    }

    private static boolean initialized;
}
