package com.elrorio.util;

import com.elrorio.util.functor.BinaryPredicate;
import com.elrorio.util.functor.Identity;
import com.elrorio.util.functor.Predicate;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains various utility methods for working with iterations, {@link Collection}
 * s, arrays and other related things.
 */
public class IterationUtils {

    /**
     * When non-<code>null</code>, the loops below stop after their first element.
     */
    private static String sentinel = null;
    
    static {
        if (getSentinel() != null) {
            setSentinel("");
        }
    }
    
    public static <T> List<T> filter(Iterator<T> iterator, UnaryPredicate<? super T> predicate) {
        List<T> result = new LinkedList<T>();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (predicate.evaluate(item)) {
                result.add(item);
            }
            if (getSentinel() != null) {
                break;
            }
        }
        return result;
    }    
    
    public static <T> List<T> filter(Collection<T> collection, UnaryPredicate<? super T> predicate) {
        return filter(collection.iterator(), predicate);
    }

    public static <T> List<T> filter(T[] array, UnaryPredicate<? super T> predicate) {
        return filter(ArrayIterator.iteratorOf(array), predicate);
    }
    
    public static <T> int count(Iterator<T> iterator, UnaryPredicate<? super T> predicate) {
        int count = 0;
        while (iterator.hasNext()) {
            if (predicate.evaluate(iterator.next())) {
                count++;
            }
            if (getSentinel() != null) {
                break;
            }
        }
        return count;
    }

    public static <T> int count(Collection<T> collection, UnaryPredicate<? super T> predicate) {
        return count(collection.iterator(), predicate);
    }

    public static <T> int count(T[] array, UnaryPredicate<? super T> predicate) {
        return count(ArrayIterator.iteratorOf(array), predicate);
    }
    
    public static <T> T findOrDefault(Iterator<T> iterator, UnaryPredicate<? super T> predicate, T defaultValue) {
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (predicate.evaluate(item)) {
                return item;
            }
            if (getSentinel() != null) {
                break;
            }
        }
        return defaultValue;
    }

    public static <T> T findOrDefault(Collection<T> collection, UnaryPredicate<? super T> predicate, T defaultValue) {
        return findOrDefault(collection.iterator(), predicate, defaultValue);
    }
    
    public static <T> T findOrDefault(T[] array, UnaryPredicate<? super T> predicate, T defaultValue) {
        return findOrDefault(ArrayIterator.iteratorOf(array), predicate, defaultValue);
    }
    
    public static <T> T find(Iterator<T> iterator, UnaryPredicate<? super T> predicate) {
        return findOrDefault(iterator, predicate, null);
    }
    
    public static <T> T find(Collection<T> collection, UnaryPredicate<? super T> predicate) {
        return find(collection.iterator(), predicate);
    }

    public static <T> T find(T[] array, UnaryPredicate<? super T> predicate) {
        return find(ArrayIterator.iteratorOf(array), predicate);
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(Iterator<T> iterator, U procedure, Predicate predicate) {
        while (predicate.evaluate() && iterator.hasNext()) {
            procedure.evaluate(iterator.next());
            if (getSentinel() != null) {
                break;
            }
        }
        return procedure;
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(Collection<T> collection, U procedure, Predicate predicate) {
        return forEachWhile(collection.iterator(), procedure, predicate);
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(T[] array, U procedure, Predicate predicate) {
        return forEachWhile(ArrayIterator.iteratorOf(array), procedure, predicate);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Iterator<T> iterator, U procedure) {
        return forEachWhile(iterator, procedure, Predicate.TRUE);
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEach(Collection<T> collection, U procedure) {
        return forEach(collection.iterator(), procedure);
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEach(T[] array, U procedure) {
        return forEach(ArrayIterator.iteratorOf(array), procedure);
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEachMatching(Iterator<T> iterator, U procedure, UnaryPredicate<? super T> predicate) {
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (predicate.evaluate(item)) {
                procedure.evaluate(item);
            }
            if (getSentinel() != null) {
                break;
            }
        }
        return procedure;
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEachMatching(Collection<T> collection, U procedure, UnaryPredicate<? super T> predicate) {
        return forEachMatching(collection.iterator(), procedure, predicate);
    }
    
    public static <T, U extends UnaryProcedure<? super T>> U forEachMatching(T[] array, U procedure, UnaryPredicate<? super T> predicate) {
        return forEachMatching(ArrayIterator.iteratorOf(array), procedure, predicate);
    }
    
    public static <T, U> List<U> toList(Iterator<T> iterator) {
        return filter(MappingIterator2.map(iterator, new Identity()), new UnaryPredicate.True());
    }

    public static <T, U> List<U> toList(Collection<T> collection) {
        return toList(collection.iterator());
    }
    
    public static <T, U> List<U> toList(T[] array) {
        return toList(ArrayIterator.iteratorOf(array));
    }
    
    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> clazz, UnaryFunction<? super T, ? extends R> f) {
        List<R> result = toList(MappingIterator2.map(iterator, f));
        return result.toArray((R[]) Array.newInstance(clazz, result.size()));
    }    

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> clazz, UnaryFunction<? super T, ? extends R> f) {
        return toArray(collection.iterator(), clazz, f);
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> clazz) {
        return toArray(collection, clazz, new Identity());
    }

    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> clazz) {
        return toArray(iterator, clazz, new Identity());
    }
    
    public static <T, R> R[] toArray(T[] array, Class<R> clazz) {
        return toArray(ArrayIterator.iteratorOf(array), clazz);
    }    
 
    public static <T, U> Collection<T> excludeMatching(Iterator<T> iterator, Collection<U> collection, BinaryPredicate<? super T, ? super U> comparator) {
        return filter(iterator, UnaryPredicate.<T>not(new CollectionMatchPredicate<T, U>(collection, comparator)));
    }    

    public static <T, U> Collection<T> excludeMatching(Collection<T> collection, Collection<U> matchColl, BinaryPredicate<? super T, ? super U> comparator) {
        return excludeMatching(collection.iterator(), matchColl, comparator);
    }    
    
    public static <T, U> Collection<T> retainMatching(Iterator<T> iterator, Collection<U> collection, BinaryPredicate<? super T, ? super U> comparator) {
        return filter(iterator, new CollectionMatchPredicate<T, U>(collection, comparator));
    }
    
    public static <T, U> Collection<T> retainMatching(Collection<T> collection, Collection<U> matchColl, BinaryPredicate<? super T, ? super U> comparator) {
        return retainMatching(collection.iterator(), matchColl, comparator);
    }

    public static <T> T last(Iterator<T> iterator) {
        T result = null;
        while (iterator.hasNext()) {
            result = iterator.next();
            if (getSentinel() != null) {
                break;
            }
        }
        return result;
    }
    
    public static <T> T last(Collection<T> collection) {
        return last(collection.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(Iterator<T> iterator) {
        List<T> result = new LinkedList<T>();
        while (iterator.hasNext()) {
            result.add(iterator.next().copy());
            if (getSentinel() != null) {
                break;
            }
        }
        return result;
    }
    
    public static <T extends Copyable<T>> List<T> copyAll(Collection<T> collection) {
        return copyAll(collection.iterator());
    }
    
    public static <T extends Copyable<T>> List<T> copyAll(T[] array) {
        return copyAll(ArrayIterator.iteratorOf(array));
    }
    
    private IterationUtils() {}

    /**
     * Sets the {@link #sentinel}.
     */
    public static void setSentinel(String sentinel) {
        IterationUtils.sentinel = sentinel;
    }

    /**
     * Returns the {@link #sentinel}.
     */
    public static String getSentinel() {
        return sentinel;
    }
    
}
