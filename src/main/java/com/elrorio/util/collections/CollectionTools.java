package com.elrorio.util.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionTools {

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> copy(List<T> src) {
        if (src == null)
            return newList();
        return new ArrayList<T>(src);
    }

    public static <T> List<T> newLinkedList() {
        return new LinkedList<T>();
    }

    public static <T> List<T> copyLinked(List<T> src) {
        if (src == null)
            return newLinkedList();
        return new LinkedList<T>(src);
    }

    public static <T> Set<T> newSet() {
        return new HashSet<T>();
    }

    public static <T> Set<T> copy(Set<T> src) {
        if (src == null)
            return newSet();
        return new HashSet<T>(src);
    }

    public static <T> Set<T> newLinkedSet() {
        return new LinkedHashSet<T>();
    }

    public static <T> Set<T> copyLinked(Set<T> src) {
        if (src == null)
            return newLinkedSet();
        return new LinkedHashSet<T>(src);
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> copy(Map<K, V> src) {
        if (src == null)
            return newMap();
        return new HashMap<K, V>(src);
    }

    public static <K, V> Map<K, V> newLinkedMap() {
        return new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> copyLinked(Map<K, V> src) {
        if (src == null)
            return newLinkedMap();
        return new LinkedHashMap<K, V>(src);
    }

    public static <T> T[] array(T... a) {
        return a;
    }

    public static <T> List<T> list(T... a) {
        return copyLinked(Arrays.asList(a));
    }

    public static <T> Set<T> set(T... a) {
        return new LinkedHashSet<T>(Arrays.asList(a));
    }

    public static <K, V> Map<K, V> map(K[] k, V[] v) {
        Map<K, V> m = newLinkedMap();
        for (int i = 0; i < k.length; ++i)
            m.put(k[i], v[i]);
        return m;
    }

    public static <K, V> Map<K, V> map(Collection<K> k, Collection<V> v) {
        Map<K, V> m = newLinkedMap();
        Iterator<K> i1 = k.iterator();
        Iterator<V> i2 = v.iterator();
        while (i1.hasNext() && i2.hasNext())
            m.put(i1.next(), i2.next());
        return m;
    }

    public static <T> T find(Collection<T> in, Function<T, Boolean> predicate) {
        return Filter.filter(predicate).then(new Function.FirstElement<T>()).apply(in);
    }

    public static <T, V> V[] copy(final T[] src, V[] array) {
        System.arraycopy(src, 0, array, 0, array.length);
        return array;
    }

}
