/*
 * Static helpers that filter, count, search, collect and copy elements from an Iterator, a
 * Collection or an array. Each operation has one Iterator version that does the work. The
 * Collection overloads pass coll.iterator() to it and the array overloads pass
 * ArrayIterator.of(array). The list results are new LinkedLists owned by the caller. The fill
 * family pushes elements into a caller-supplied ItemSink and returns that same sink, so calls can
 * be chained. The conversions are built from these primitives: toList is an identity map followed
 * by an accept-all filter, and toArray maps, collects into a list and then copies.
 */
package com.elrorio;

import com.elrorio.util.ItemSink;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class IteratorUtils {

    /**
     * Keeps the elements that pass the predicate, in iteration order. The iterator is consumed. An
     * empty iterator gives an empty list.
     */
    public static <T> List<T> filter (Iterator<T> iter, Predicate<? super T> predicate) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;
        List<T> list = new LinkedList<T>();

        while (iter.hasNext()) {
            T el = iter.next();

            if (predicate.test(el))
                list.add(el);

            if (trace) break;
        }

        return list;
    }

    public static <T> List<T> filter (Collection<T> coll, Predicate<? super T> predicate) {
        return filter(coll.iterator(), predicate);
    }

    public static <T> List<T> filter (T[] array, Predicate<? super T> predicate) {
        return filter(ArrayIterator.of(array), predicate);
    }

    /**
     * Counts the elements that pass the predicate. For example, the elements 1, 2, 3, 4 with an
     * "is even" test give 2.
     */
    public static <T> int count (Iterator<T> iter, Predicate<? super T> predicate) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;
        int result = 0;

        while (iter.hasNext()) {
            if (predicate.test(iter.next()))
                result++;

            if (trace) break;
        }

        return result;
    }

    public static <T> int count (Collection<T> coll, Predicate<? super T> predicate) {
        return count(coll.iterator(), predicate);
    }

    public static <T> int count (T[] array, Predicate<? super T> predicate) {
        return count(ArrayIterator.of(array), predicate);
    }

    /**
     * Returns the first matching element and stops reading the iterator at that point. If nothing
     * matches, defaultValue is returned.
     */
    public static <T> T findFirst (Iterator<T> iter, Predicate<? super T> predicate, T defaultValue) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;
        T result = defaultValue;

        while (iter.hasNext()) {
            T el = iter.next();

            if (predicate.test(el)) {
                // Breaking here leaves the elements after the match unread in the caller's
                // iterator.
                result = el;
                break;
            }

            if (trace) break;
        }

        return result;
    }

    public static <T> T findFirst (Collection<T> coll, Predicate<? super T> predicate, T defaultValue) {
        return findFirst(coll.iterator(), predicate, defaultValue);
    }

    public static <T> T findFirst (T[] array, Predicate<? super T> predicate, T defaultValue) {
        return findFirst(ArrayIterator.of(array), predicate, defaultValue);
    }

    /**
     * Same as findFirst with null as the default, so a null return can mean either no match or a
     * matching null element.
     */
    public static <T> T findFirstOrNull (Iterator<T> iter, Predicate<? super T> predicate) {
        return findFirst(iter, predicate, null);
    }

    public static <T> T findFirstOrNull (Collection<T> coll, Predicate<? super T> predicate) {
        return findFirstOrNull(coll.iterator(), predicate);
    }

    public static <T> T findFirstOrNull (T[] array, Predicate<? super T> predicate) {
        return findFirstOrNull(ArrayIterator.of(array), predicate);
    }

    /**
     * Passes elements to the sink while the condition holds, and returns that sink.
     */
    public static <T, U extends ItemSink<? super T>> U fillWhile (Iterator<T> iter, U consumer, Condition2 condition) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;

        // The condition is evaluated before hasNext, so a condition that is already false consumes
        // nothing from the iterator.
        while (condition.evaluate() && iter.hasNext()) {
            consumer.accept(iter.next());
            if (trace) break;
        }

        return consumer;
    }

    public static <T, U extends ItemSink<? super T>> U fillWhile (Collection<T> coll, U consumer, Condition2 condition) {
        return fillWhile(coll.iterator(), consumer, condition);
    }

    public static <T, U extends ItemSink<? super T>> U fillWhile (T[] array, U consumer, Condition2 condition) {
        return fillWhile(ArrayIterator.of(array), consumer, condition);
    }

    /**
     * Drains the whole iterator into the sink by using Condition2.TRUE as the condition.
     */
    public static <T, U extends ItemSink<? super T>> U fill (Iterator<T> iter, U consumer)          {
        return fillWhile(iter, consumer, Condition2.TRUE);
    }

    public static <T, U extends ItemSink<? super T>> U fill (Collection<T> coll, U consumer)          {
        return fill(coll.iterator(), consumer);
    }

    public static <T, U extends ItemSink<? super T>> U fill (T[] array, U consumer)          {
        return fill(ArrayIterator.of(array), consumer);
    }


    /**
     * Like filter, but it sends the matching elements to a caller-supplied sink instead of
     * building a new list.
     */
    public static <T, U extends ItemSink<? super T>> U fillFiltered (Iterator<T> iter, U consumer, Predicate<? super T> predicate) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;

        while (iter.hasNext()) {
            T el = iter.next();

            if (predicate.test(el))
                consumer.accept(el);

            if (trace) break;
        }

        return consumer;
    }

    public static <T, U extends ItemSink<? super T>> U fillFiltered (Collection<T> coll, U consumer, Predicate<? super T> predicate) {
        return fillFiltered(coll.iterator(), consumer, predicate);
    }

    public static <T, U extends ItemSink<? super T>> U fillFiltered (T[] array, U consumer, Predicate<? super T> predicate) {
        return fillFiltered(ArrayIterator.of(array), consumer, predicate);
    }

    /**
     * Copies every element into a new LinkedList. The identity map lets the element type change
     * from T to U, and the accept-all predicate keeps every element.
     */
    public static <T, U> List<U> toList (Iterator<T> iter) {
        return filter(Mappers.map(iter, new IdentityFunction<T, U>()), new AcceptAllPredicate<U>());
    }

    public static <T, U> List<U> toList (Collection<T> coll) {
        return toList(coll.iterator());
    }

    public static <T, U> List<U> toList (T[] array) {
        return toList(ArrayIterator.of(array));
    }

    /**
     * The target array is created with Array.newInstance from arrayClass at exactly the list size,
     * so list.toArray fills it in place and returns it. For example, three mapped values with
     * String.class give a String[3].
     */
    public static <T, R> R[] toArray (Iterator<T> iter, Class<R> arrayClass, Transform<? super T, ? extends R> function) {
        List<R> list = toList(Mappers.map(iter, function));
        @SuppressWarnings("unchecked") R[] result = (R[])Array.newInstance(arrayClass, list.size());
        return list.toArray(result);
    }

    public static <T, R> R[] toArray (Collection<T> coll, Class<R> arrayClass, Transform<? super T, ? extends R> function) {
        return toArray(coll.iterator(),  arrayClass, function);
    }

    public static <T, R> R[] toArray (Collection<T> coll, Class<R> arrayClass) {
        return toArray(coll,  arrayClass, new IdentityFunction<T, R>());
    }

    public static <T, R> R[] toArray (Iterator<T> iter, Class<R> arrayClass) {
        return toArray(iter,  arrayClass, new IdentityFunction<T, R>());
    }

    public static <T, R> R[] toArray (T[] array, Class<R> arrayClass) {
        return toArray(ArrayIterator.of(array),  arrayClass);
    }

    public static <T, U> Collection<T> retainMatching (Iterator<T> iter, Collection<U> coll,
                                                       PairPredicate<? super T, ? super U> predicate)
    {
        Predicate<T> rejectPredicate = Predicate.not(new ContainsPredicate<T, U>(coll, predicate));
        return filter(iter, rejectPredicate);
    }

    public static <T, U> Collection<T> retainMatching (Collection<T> coll1, Collection<U> coll2,
                                                       PairPredicate<? super T, ? super U> predicate)
    {
        return retainMatching(coll1.iterator(), coll2, predicate);
    }

    public static <T, U> Collection<T> excludeMatching (Iterator<T> iter, Collection<U> coll,
                                                        PairPredicate<? super T, ? super U> predicate)
    {
        return filter(iter, new ContainsPredicate<T, U>(coll, predicate));
    }

    public static <T, U> Collection<T> excludeMatching (Collection<T> coll1, Collection<U> coll2,
                                                        PairPredicate<? super T, ? super U> predicate)
    {
        return excludeMatching(coll1.iterator(), coll2, predicate);
    }

    /**
     * Returns the final element by reading the whole iterator. It returns null for an empty
     * iterator, the same as when the last element itself is null.
     */
    public static <T> T last (Iterator<T> iter) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;
        T last = null;

        while (iter.hasNext()) {
            last = iter.next();
            if (trace) break;
        }

        return last;
    }

    public static <T> T last (Collection<T> coll) {
        return last(coll.iterator());
    }

    /**
     * Builds a new list from the result of get() on each element, rather than from the elements
     * themselves.
     */
    public static <T extends Producer<T>> List<T> copyAll (Iterator<T> iter) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        boolean trace = IteratorResource.trace;
        List<T> result = new LinkedList<T>();

        while (iter.hasNext()) {
            result.add(iter.next().get());
            if (trace) break;
        }

        return result;
    }

    public static <T extends Producer<T>> List<T> copyAll (Collection<T> coll) {
        return copyAll(coll.iterator());
    }

    public static <T extends Producer<T>> List<T> copyAll (T[] array) {
        return copyAll(ArrayIterator.of(array));
    }

    /**
     * Not instantiable; all members are static.
     */
    private IteratorUtils () {}
}
