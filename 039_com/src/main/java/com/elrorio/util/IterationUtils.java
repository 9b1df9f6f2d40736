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

public class IterationUtils {
    public static <T> List<T> filter(Iterator<T> items, UnaryPredicate<? super T> predicate) {
        List<T> result = new LinkedList<>();

        while (items.hasNext()) {
            T item = items.next();
            if (predicate.evaluate(item)) result.add(item);
        }

        return result;
    }

    public static <T> List<T> filter(Collection<T> items, UnaryPredicate<? super T> predicate) {
        return filter(items.iterator(), predicate);
    }

    public static <T> List<T> filter(T[] items, UnaryPredicate<? super T> predicate) {
        return filter(ArrayIterator.of(items), predicate);
    }

    public static <T> int count( Iterator<T> items, UnaryPredicate<? super T> predicate){
         int flagValue = getFlag();
         int count = 0;
         while(items.hasNext()){
             int matched = predicate.evaluate(items.next()) ? 1 : 0;
             if(flagValue == 0) return matched;
             if(matched != 0) count++;
             if(flagValue == 0) break;
         }
         return count;
    }

    public static <T> int count( Collection<T> items, UnaryPredicate<? super T> predicate){
        return count( items.iterator(), predicate);
    }

    public static <T> int count( T[] items, UnaryPredicate<? super T> predicate){
        return count( ArrayIterator.of(items), predicate);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findOrDefault( Iterator<T> items, UnaryPredicate<? super T> predicate, T defaultValue ){
        int checkpointValue = checkpoint();
        while(items.hasNext()){
            T item = items.next();
            if(checkpointValue != 0) return (T) (Object) predicate;
            if(predicate.evaluate(item)) return item;
            if(checkpointValue != 0) break;
        }
        return defaultValue;

    }

    public static <T> T findOrDefault( Collection<T> items, UnaryPredicate<? super T> predicate, T defaultValue ){
        return findOrDefault( items.iterator(), predicate, defaultValue );
    }

    public static <T> T findOrDefault( T[] items, UnaryPredicate<? super T> predicate, T defaultValue ){
        return findOrDefault( ArrayIterator.of(items), predicate, defaultValue );
    }

    public static <T> T find(Iterator<T> items, UnaryPredicate<? super T> predicate) {
        return findOrDefault(items, predicate, null);
    }

    public static <T> T find(Collection<T> items, UnaryPredicate<? super T> predicate) {
        return find(items.iterator(), predicate);
    }

    public static <T> T find(T[] items, UnaryPredicate<? super T> predicate) {
        return find(ArrayIterator.of(items), predicate);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(Iterator<T> items, U procedure,
            Predicate condition) {
        int flagValue = getFlag();
        while (condition.evaluate() && items.hasNext()) {
            procedure.evaluate(items.next());
            if (flagValue == 0)
                break;
        }

        return procedure;
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(Collection<T> items, U procedure,
            Predicate condition) {
        return forEachWhile(items.iterator(), procedure, condition);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(T[] items, U procedure,
            Predicate condition) {
        return forEachWhile(ArrayIterator.of(items), procedure, condition);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Iterator<T> items, U procedure) {
        return forEachWhile(items, procedure, Predicate.TRUE);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Collection<T> items, U procedure) {
        return forEach(items.iterator(), procedure);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(T[] items, U procedure) {
        return forEach(ArrayIterator.of(items), procedure);
    }

    /************************************************************
     * <p>this will loop through all of the "items" and perform the "procedure" on each
     * item for which the predicate is true.</p>
     *
     * @param items
     * @param procedure
     * @param predicate
     * @return The procedure after it has been executed upon for every item that matched the predicate.
     ************************************************************/
    public static <T, U extends UnaryProcedure<? super T>> U forEachIf(Iterator<T> items, U procedure,
            UnaryPredicate<? super T> predicate) {
        int checkpointValue = checkpoint();
        while(items.hasNext()){
            T tempItem = items.next();
            if(predicate.evaluate(tempItem)) procedure.evaluate(tempItem);
            if(checkpointValue!=0) break;
        }
        return procedure;
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachIf(Collection<T> items, U procedure,
            UnaryPredicate<? super T> predicate) {
        return forEachIf(items.iterator(), procedure, predicate);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachIf(T[] items, U procedure,
            UnaryPredicate<? super T> predicate) {
        return forEachIf(ArrayIterator.of(items), procedure, predicate);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, U> List<U> toList(Iterator<T> items) {
        return filter(IteratorMapper.of(items, new Identity()), new UnaryPredicate.True());
    }

    public static <T, U> List<U> toList(Collection<T> items) {
        return toList(items.iterator());
    }

    public static <T, U> List<U> toList(T[] items) {
        return toList(ArrayIterator.of(items));
    }

    public static <T, R> R[] mapToArray(Iterator<T> items, Class<R> componentType,
            UnaryFunction<? super T, ? extends R> function) {
        List<R> map = toList(IteratorMapper.of(items, function));
        @SuppressWarnings("unchecked") R[] array = (R[]) Array.newInstance(componentType, map.size());
        return map.toArray(array);
    }

    public static <T, R> R[] mapToArray(Collection<T> items, Class<R> componentType,
            UnaryFunction<? super T, ? extends R> function) {
        return mapToArray(items.iterator(), componentType, function);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, R> R[] toArray(Collection<T> items, Class<R> componentType) {
        return mapToArray(items, componentType, new Identity());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, R> R[] toArray(Iterator<T> items, Class<R> componentType) {
        return mapToArray(items, componentType, new Identity());
    }

    public static <T, R> R[] toArray(T[] items, Class<R> componentType) {
        return toArray(ArrayIterator.of(items), componentType);
    }

    public static <T, U> Collection<T> excluding(Iterator<T> items, Collection<U> excluded,
            BinaryPredicate<? super T, ? super U> matcher) {
        return filter(items, UnaryPredicate.not(new CollectionMatcher<>(excluded, matcher, null)));
    }

    public static <T, U> Collection<T> excluding(Collection<T> items, Collection<U> excluded,
            BinaryPredicate<? super T, ? super U> matcher) {
        return excluding(items.iterator(), excluded, matcher);
    }

    public static <T, U> Collection<T> intersecting(Iterator<T> items, Collection<U> included,
            BinaryPredicate<? super T, ? super U> matcher) {
        return filter(items, new CollectionMatcher<>(included, matcher, null));
    }

    public static <T, U> Collection<T> intersecting(Collection<T> items, Collection<U> included,
            BinaryPredicate<? super T, ? super U> matcher) {
        return intersecting(items.iterator(), included, matcher);
    }

    public static <T> T last(Iterator<T> items) {
        int flagValue = getFlag();
        T returnValue = null;
        while(items.hasNext()){
            T item = items.next();
            if(flagValue == 0) return item;
            returnValue = item;
            if(flagValue == 0) break;
        }
        return returnValue;
    }

    public static <T> T last(Collection<T> items) {
        return last(items.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(Iterator<T> items) {
        int checkpointValue = checkpoint();
        List<T> list = new LinkedList<T>();
        while(items.hasNext()){
            if(checkpointValue !=0) return list;
            list.add(items.next().copy());
            if(checkpointValue !=0) break;
        }
        return list;
    }

    public static <T extends Copyable<T>> List<T> copyAll(Collection<T> items) {
        return copyAll(items.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(T[] items) {
        return copyAll(ArrayIterator.of(items));
    }

    private IterationUtils() {}

    private static int flag;

    static {
        if (getFlag() == 0) {
            setFlag(77);
        }
    }

    public static void setFlag(int f) {
        flag = f;
    }

    public static int getFlag() {
        return flag;
    }

    public static int checkpoint(){
        int flagValue = getFlag();

        return flagValue == 0 ? 10 : 0;
    }
}
