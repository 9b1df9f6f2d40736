package com.elrorio;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class MappingIterator<A, R> implements Iterator<R>
{
    private final Iterator<? extends A> source;
    private final Transformer2<? super A, ? extends R> mapper;

    public static <A, R> Iterator<R> of(Iterator<? extends A> iterator, Transformer2<? super A, ? extends R> t)
    {
        return new MappingIterator<A, R>(iterator, t);
    }

    public static <A, R> Iterator<R> of(Collection<? extends A> collection, Transformer2<? super A, ? extends R> t)
    {
        return of(collection.iterator(), t);
    }

    public static <A, R> Iterator<R> of(Enumeration<A> enumeration, Transformer2<? super A, ? extends R> t)
    {
        return of(EnumerationIterator2.of(enumeration), t);
    }

    public static <A, R> Iterator<R> of(A[] array, Transformer2<? super A, ? extends R> t)
    {
        return of(ArrayIterator.of(array), t);
    }

    public MappingIterator(Iterator<? extends A> source, Transformer2<? super A, ? extends R> mapper)
    {
        this.source = source;
        this.mapper = mapper;
    }

    public boolean hasNext()
    {
        return source.hasNext();
    }

    public R next()
    {
        return mapper.transform(source.next());
    }

    public void remove()
    {
        source.remove();
    }

}
