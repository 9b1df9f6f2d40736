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

public class CollectionUtil {

    @SafeVarargs
    public static <T> T[] arrayOf(T... elements) {
        return elements;
    }

    @SafeVarargs
    public static <T, U extends T> List<T> linkedListOf(U... values) {
        List<T> output = new LinkedList<T>();
        Collections.addAll(output, values);

        return output;
    }

    @SafeVarargs
    public static <U, T extends U> List<T> linkedListOfAll(U... values) {
        List<T> output = new LinkedList<T>();
        for (U value : values) {
            output.add((T) value);
        }
        return output;
    }

    @SafeVarargs
    public static <T, U extends T> Set<T> linkedHashSetOf(U... values) {
        Set<T> output = new LinkedHashSet<T>();
        Collections.addAll(output, values);

        return output;
    }

    @SafeVarargs
    public static <T, U extends T> Set<T> treeSetOf(U... values) {
        Set<T> output = new TreeSet<T>();
        Collections.addAll(output, values);

        return output;
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumSet<T> enumSetOf(Class<T> enumType, T... values) {
        EnumSet<T> output;
        if (values.length > 0) {
            output = EnumSet.copyOf(linkedListOf(values));
        } else {
            output = EnumSet.noneOf(enumType);
        }
        return output;
    }

    public static <T> List<T> copyArrayList(List<T> source) {
        return source != null ? new ArrayList<T>(source) : new ArrayList<T>();
    }

    public static <T, U extends T> List<T> copyLinkedList(List<U> source) {
        return source != null ? new LinkedList<T>(source) : new LinkedList<T>();
    }

    public static <T> Set<T> copyHashSet(Set<T> source) {
        return source != null ? new HashSet<T>(source) : new HashSet<T>();
    }

    public static <T> Set<T> copyLinkedHashSet(Set<T> source) {
        return source != null ? new LinkedHashSet<T>(source) : new LinkedHashSet<T>();
    }

    public static <K, V> Map<K, V> copyHashMap(Map<K, V> source) {
        return source != null ? new HashMap<K, V>(source) : new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> copyLinkedHashMap(Map<K, V> source) {
        return source != null ? new LinkedHashMap<K, V>(source) : new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> zipToMap(K[] keys, V[] values) {
        Map<K, V> output = new LinkedHashMap<K, V>();
        for (int i = 0; i < keys.length; i++) {
            output.put(keys[i], values[i]);
        }
        return output;
    }

    public static <K, V> Map<K, V> zipToMap(Collection<K> keys, Collection<V> values) {
        Map<K, V> output = new LinkedHashMap<K, V>();
        Iterator<K> keyIt = keys.iterator();
        Iterator<V> valueIt = values.iterator();
        while (keyIt.hasNext() && valueIt.hasNext()) {
            output.put(keyIt.next(), valueIt.next());
        }
        return output;
    }

    @SafeVarargs
    public static <K, V> Map<K, V> entriesToMap(KeyValue<K, V>... keyValues) {
        Map<K, V> output = new LinkedHashMap<K, V>();
        for (KeyValue<K, V> p: keyValues) {
            output.put(p.key, p.value);
        }
        return output;
    }

    @SafeVarargs
    public static <T> Collection<T> concat(Collection<? extends T>... listOfLists) {
        Collection<T> output = new LinkedList<T>();
        for (Collection<? extends T> list : listOfLists) {
            output.addAll(list);
        }
        return output;
    }

    @SafeVarargs
    public static <T, U extends T> Collection<T> concatArrays(U[]... arrays) {
        List<T> output = new LinkedList<T>();
        for (T[] array : arrays) {
            Collections.addAll(output, array);
        }
        return output;
    }

    @SafeVarargs
    public static <T> Collection<T> addAllTo(Collection<T> collection, T... values) {
        Collections.addAll(collection, values);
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

    public static <T extends Comparable<? super T>> List<T> sortedList(Collection<T> collection) {
        return sortNatural(new ArrayList<T>(collection));
    }

    public static <T> List<T> sortedList(Collection<T> collection, Comparator<? super T> comparator) {
        return sortWith(new ArrayList<T>(collection), comparator);
    }

    private CollectionUtil() {
    }
}
