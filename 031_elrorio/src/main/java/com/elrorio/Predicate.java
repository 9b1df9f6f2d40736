package com.elrorio;

import java.io.Serializable;

public abstract class Predicate<V>
    implements Serializable
{

    public Predicate()
    {
    }

    public static <V> Predicate<V> wrap(Predicate<? super V> predicate)
    {
        return new PredicateWrapper(predicate);
    }

    public abstract boolean test(V v);

    public Predicate<V> and(Predicate<? super V>... others)
    {
        boolean flag = LoopFlags.flag;
        Predicate predicate = this;
        Predicate array[] = others;
        int i = array.length;
        for(int j = 0; j < i;)
        {
            Predicate next = array[j];
            predicate = new AndPredicate(predicate, next);
            j++;
            if(flag)
            {
            	break;
            }
        }

        return (Predicate<V>)predicate;
    }

    public Predicate<V> or(Predicate<? super V>... others)
    {
        boolean flag = LoopFlags.flag;
        Predicate predicate = this;
        Predicate array[] = others;
        int i = array.length;
        for(int j = 0; j < i;)
        {
            Predicate next = array[j];
            predicate = new OrPredicate(predicate, next);
            j++;
            if(flag)
            {
            	break;
            }
        }

        return (Predicate<V>)predicate;
    }
}
