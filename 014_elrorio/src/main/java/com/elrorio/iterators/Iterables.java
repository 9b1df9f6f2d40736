package com.elrorio.iterators;

import com.elrorio.util.Copyable;
import com.elrorio.util.Lists;
import com.elrorio.util.functions.Accumulator;
import com.elrorio.util.functions.BiPredicate;
import com.elrorio.util.functions.Condition2;
import com.elrorio.util.functions.Identity;
import com.elrorio.util.functions.ListAccumulator;
import com.elrorio.util.functions.Mapper;
import com.elrorio.util.functions.Predicate;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Iterables {

    private Iterables() {
    }

    public static <T> List<T> filter(Iterator<T> iterator, Predicate<? super T> predicate) {
        List<T> target = Lists.newList();
        Iterator<T> it = FilteringIterator.of(iterator, predicate);
        while (it.hasNext()) {
            target.add(it.next());
        }
        return target;
    }

    public static <T> List<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
        return filter(collection.iterator(), predicate);
    }

    public static <T> List<T> filter(T[] array, Predicate<? super T> predicate) {
        return filter(ArrayIterables.iterator(array), predicate);
    }

    public static <T> int count(Iterator<T> iterator, Predicate<? super T> predicate) {
        int count = 0;
        Iterator<T> it = FilteringIterator.of(iterator, predicate);
        while (it.hasNext()) {
            it.next();
            count += 1;
        }
        return count;
    }

    public static <T> int count(Collection<T> collection, Predicate<? super T> predicate) {
        return count(collection.iterator(), predicate);
    }

    public static <T> int count(T[] array, Predicate<? super T> predicate) {
        return count(ArrayIterables.iterator(array), predicate);
    }

    public static <T> T findOrDefault(Iterator<T> iterator, Predicate<? super T> predicate, T defaultValue) {
        Iterator<T> it = FilteringIterator.of(iterator, predicate);
        return it.hasNext() ? it.next() : defaultValue;
    }

    public static <T> T findOrDefault(Collection<T> collection, Predicate<? super T> predicate, T defaultValue) {
        return findOrDefault(collection.iterator(), predicate, defaultValue);
    }

    public static <T> T findOrDefault(T[] array, Predicate<? super T> predicate, T defaultValue) {
        return findOrDefault(ArrayIterables.iterator(array), predicate, defaultValue);
    }

    public static <T> T find(Iterator<T> iterator, Predicate<? super T> predicate) {
        return findOrDefault(iterator, predicate, null);
    }

    public static <T> T find(Collection<T> collection, Predicate<? super T> predicate) {
        return find(collection.iterator(), predicate);
    }

    public static <T> T find(T[] array, Predicate<? super T> predicate) {
        return find(ArrayIterables.iterator(array), predicate);
    }

    public static <T, U extends Accumulator<? super T>> U fillWhile(Iterator<T> iterator, U accumulator, Condition2 condition) {
        while (condition.isMet() && iterator.hasNext()) {
            accumulator.add(iterator.next());
        }
        return accumulator;
    }

    public static <T, U extends Accumulator<? super T>> U fillWhile(Collection<T> collection, U accumulator, Condition2 condition) {
        return fillWhile(collection.iterator(), accumulator, condition);
    }

    public static <T, U extends Accumulator<? super T>> U fillWhile(T[] array, U accumulator, Condition2 condition) {
        return fillWhile(ArrayIterables.iterator(array), accumulator, condition);
    }

    public static <T, U extends Accumulator<? super T>> U fill(Iterator<T> iterator, U accumulator) {
        return fillWhile(iterator, accumulator, Condition2.ALWAYS);
    }

    public static <T, U extends Accumulator<? super T>> U fill(Collection<T> collection, U accumulator) {
        return fill(collection.iterator(), accumulator);
    }

    public static <T, U extends Accumulator<? super T>> U fill(T[] array, U accumulator) {
        return fill(ArrayIterables.iterator(array), accumulator);
    }

    public static <T, U> List<U> toList(Iterator<T> iterator) {
        return fill(MappingIterator.of(iterator, new Identity<T, U>()), new ListAccumulator<U>());
    }

    public static <T, U> List<U> toList(Collection<T> collection) {
        return toList(collection.iterator());
    }

    @SuppressWarnings("unchecked")
    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> returnType, Mapper<? super T, ? extends R> mapper) {
        List<R> list = toList(MappingIterator.of(iterator, mapper));
        return list.toArray((R[]) Array.newInstance(returnType, list.size()));
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> returnType, Mapper<? super T, ? extends R> mapper) {
        return toArray(collection.iterator(), returnType, mapper);
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> returnType) {
        return toArray(collection, returnType, new Identity<T, R>());
    }

    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> returnType) {
        return toArray(iterator, returnType, new Identity<T, R>());
    }

    public static <T, R> R[] toArray(T[] array, Class<R> returnType) {
        return toArray(ArrayIterables.iterator(array), returnType);
    }

    public static <T, U> Collection<T> intersectWith(Iterator<T> iterator, Collection<U> collection, BiPredicate<? super T, ? super U> predicate) {
        return filter(iterator, Predicate.not(new MatchingIterator<T, U>(collection, predicate)));
    }

    public static <T, U> Collection<T> intersectWith(Collection<T> collection, Collection<U> collection1, BiPredicate<? super T, ? super U> predicate) {
        return intersectWith(collection.iterator(), collection1, predicate);
    }
    
    public static <T, U> Collection<T> intersect(Iterator<T> iterator, Collection<U> collection, BiPredicate<? super T, ? super U> predicate) {
        return filter(iterator, new MatchingIterator<T, U>(collection, predicate));
    }

    public static <T, U> Collection<T> intersect(Collection<T> collection, Collection<U> collection1, BiPredicate<? super T, ? super U> predicate) {
        return intersect(collection.iterator(), collection1, predicate);
    }

    public static <T> T lastOrNull(Iterator<T> iterator) {
        T last = null;
        while (iterator.hasNext()) {
            last = iterator.next();
        }
        return last;
    }

    public static <T> T lastOrNull(Collection<T> collection) {
        return lastOrNull(collection.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(Iterator<T> iterator) {
        List<T> target = Lists.newList();

        while (iterator.hasNext()) {
            target.add(iterator.next().copy());
        }
        return target;
    }

    public static <T extends Copyable<T>> List<T> copyAll(Collection<T> collection) {
        return copyAll(collection.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(T[] array) {
        return copyAll(ArrayIterables.iterator(array));
    }

    public static <T, U> List<U> toList(T[] array) {
        return toList(ArrayIterables.iterator(array));
    }
}
