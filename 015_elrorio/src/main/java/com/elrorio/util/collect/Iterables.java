package com.elrorio.util.collect;

import com.elrorio.util.Copyable;
import com.elrorio.util.combinator.BiPredicate;
import com.elrorio.util.function.CollectingList;
import com.elrorio.util.function.Condition;
import com.elrorio.util.function.IdentityMapper;
import com.elrorio.util.function.Mapper;
import com.elrorio.util.function.Predicate;
import com.elrorio.util.function.Sink;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Iterables {
    
    public static <T> List<T> filterToList(Iterator<T> iterator, Predicate<? super T> predicate) {
        List<T> result = new LinkedList<>();
        for (Iterator<T> it = FilteredIterator.filter(iterator, predicate); it.hasNext(); ) {
            result.add(it.next());
        }
        return result;
    }

    public static <T> List<T> filterToList(Collection<T> collection, Predicate<? super T> predicate) {
        return filterToList(collection.iterator(), predicate);
    }

    public static <T> List<T> filterToList(T[] ts, Predicate<? super T> predicate) {
        return filterToList(ArrayIterators.of(ts), predicate);
    }

    public static <T> int countMatching(Iterator<T> iterator, Predicate<? super T> predicate) {
        int count = 0;
        for (Iterator<T> it = FilteredIterator.filter(iterator, predicate); it.hasNext(); ++count) {
            it.next();
        }
        return count;
    }

    public static <T> int countMatching(Collection<T> collection, Predicate<? super T> predicate) {
        return countMatching(collection.iterator(), predicate);
    }

    public static <T> int countMatching(T[] ts, Predicate<? super T> predicate) {
        return countMatching(ArrayIterators.of(ts), predicate);
    }

    public static <T> T findOrDefault(Iterator<T> iterator, Predicate<? super T> predicate, T dflt) {
        Iterator<T> it = FilteredIterator.filter(iterator, predicate);
        return it.hasNext() ? it.next() : dflt;
    }

    public static <T> T findOrDefault(Collection<T> collection, Predicate<? super T> predicate, T dflt) {
        return findOrDefault(collection.iterator(), predicate, dflt);
    }

    public static <T> T findOrDefault(T[] ts, Predicate<? super T> predicate, T aDefault) {
        return findOrDefault(ArrayIterators.of(ts), predicate, aDefault);
    }

    public static <T> T findFirst(Iterator<T> iterator, Predicate<? super T> predicate) {
        return findOrDefault(iterator, predicate, (T) null);
    }

    public static <T> T findFirst(Collection<T> collection, Predicate<? super T> predicate) {
        return findFirst(collection.iterator(), predicate);
    }

    public static <T> T findFirst(T[] ts, Predicate<? super T> predicate) {
        return findFirst(ArrayIterators.of(ts), predicate);
    }

    public static <T, U extends Sink<? super T>> U addWhile(Iterator<T> iterator, U writer, Condition condition) {
        while(condition.holds() && iterator.hasNext()) {
            writer.accept(iterator.next());
        }
        return writer;
    }

    public static <T, U extends Sink<? super T>> U addWhile(Collection<T> collection, U writer, Condition condition) {
        return addWhile(collection.iterator(), writer, condition);
    }

    public static <T, U extends Sink<? super T>> U addWhile(T[] ts, U writer, Condition condition) {
        return addWhile(ArrayIterators.of(ts), writer, condition);
    }

    public static <T, U extends Sink<? super T>> U addAll(Iterator<T> iterator, U writer) {
        return addWhile(iterator, writer, Condition.ALWAYS);
    }

    public static <T, U extends Sink<? super T>> U addAll(Collection<T> collection, U writer) {
        return addAll(collection.iterator(), writer);
    }

    public static <T, U extends Sink<? super T>> U addAll(T[] ts, U writer) {
        return addAll(ArrayIterators.of(ts), writer);
    }

    public static <T, U extends Sink<? super T>> U addMatching(Iterator<T> iterator, U writer, Predicate<? super T> predicate) {
        while(iterator.hasNext()) {
            T element = iterator.next();
            if (predicate.test(element)) {
                writer.accept(element);
            }
        }
        return writer;
    }

    public static <T, U extends Sink<? super T>> U addMatching(Collection<T> collection, U writer, Predicate<? super T> predicate) {
        return addMatching(collection.iterator(), writer, predicate);
    }

    public static <T, U extends Sink<? super T>> U addMatching(T[] ts, U writer, Predicate<? super T> predicate) {
        return addMatching(ArrayIterators.of(ts), writer, predicate);
    }

    public static <T, U> List<U> toList(Iterator<T> iterator) {
        return addAll(MappingIterators.map(iterator, new IdentityMapper()), new CollectingList());
    }

    public static <T, U> List<U> toList(Collection<T> collection) {
        return toList(collection.iterator());
    }

    public static <T, U> List<U> toList(T[] ts) {
        return toList(ArrayIterators.of(ts));
    }

    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> rClass, Mapper<? super T, ? extends R> mapper) {
        List<R> r = toList(MappingIterators.map(iterator, mapper));
        return (R[]) r.toArray((Object[]) Array.newInstance(rClass, r.size()));
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> rClass, Mapper<? super T, ? extends R> mapper) {
        return toArray(collection.iterator(), rClass, mapper);
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> rClass) {
        return toArray(collection, rClass, new IdentityMapper());
    }

    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> rClass) {
        return toArray(iterator, rClass, new IdentityMapper());
    }

    public static <T, R> R[] toArray(T[] ts, Class<R> rClass) {
        return toArray(ArrayIterators.of(ts), rClass);
    }

    public static <T, U> Collection<T> filterPaired(Iterator<T> filterMe, Collection<U> condition, BiPredicate<? super T, ? super U> mapper) {
        return filterToList(filterMe, Predicate.not(new PairingPredicate(condition, mapper, null)));
    }

    public static <T, U> Collection<T> filterPaired(Collection<T> filterMe, Collection<U> condition, BiPredicate<? super T, ? super U> mapper) {
        return filterPaired(filterMe.iterator(), condition, mapper);
    }

    public static <T, U> Collection<T> filterPairedView(Iterator<T> filterMe, Collection<U> condition, BiPredicate<? super T, ? super U> mapper) {
        return filterToList(filterMe, new PairingPredicate(condition, mapper, null));
    }

    public static <T, U> Collection<T> filterPairedView(Collection<T> filterMe, Collection<U> condition, BiPredicate<? super T, ? super U> mapper) {
        return filterPairedView(filterMe.iterator(), condition, mapper);
    }

    public static <T> T last(Iterator<T> iterator) {
        T last = null;
        while(iterator.hasNext()) {
            last = iterator.next();
        }
        return last;
    }

    public static <T> T last(Collection<T> collection) {
        return last(collection.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(Iterator<T> iterator) {
        List<T> list = new LinkedList<>();
        while(iterator.hasNext()) {
            list.add(iterator.next().copy());
        }
        return list;
    }

    public static <T extends Copyable<T>> List<T> copyAll(Collection<T> collection) {
        return copyAll(collection.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(T[] ts) {
        return copyAll(ArrayIterators.of(ts));
    }

    private Iterables() {
    }
    
    public static boolean abort;
}
