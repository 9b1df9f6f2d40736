/*
 * Presents a source sequence as an iterator of transformed values. The mapper is applied lazily,
 * once per next call. The static map overloads first turn a collection, an Enumeration or an array
 * into an iterator and then wrap it. hasNext and remove go straight to the source, so removal
 * works only as far as the source allows.
 */
package com.elrorio;

import com.elrorio.util.Enumerations;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class MappingIterator<A, R> implements  Iterator<R> {

    private final Iterator<? extends A> source;
    private final Transform<? super A, ? extends R> mapper;

    public static <A, R> Iterator<R> map(Iterator<? extends A> source, Transform<? super A, ? extends R> mapper) {
        return new MappingIterator<A, R>(source, mapper);
    }

    public static <A, R> Iterator<R> map(Collection<? extends A> source, Transform<? super A, ? extends R> mapper) {
        return map(source.iterator(), mapper);
    }

    public static <A, R> Iterator<R> map(Enumeration<A> source, Transform<? super A, ? extends R> mapper) {
        return map(Enumerations.toIterator(source), mapper);
    }

    public static <A, R> Iterator<R> map(A[] source, Transform<? super A, ? extends R> mapper) {
        return map(ArrayIterator.of(source), mapper);
    }

    public MappingIterator(Iterator<? extends A> source, Transform<? super A, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    public boolean hasNext() {
        return source.hasNext();
    }

    public R next() {
        // Nothing is cached, so each call maps a fresh element; when the source is exhausted,
        // source.next throws before the mapper runs.
        return mapper.apply(source.next());
    }

    public void remove() {
        source.remove();
    }
}
