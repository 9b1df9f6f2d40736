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

public class IterationUtils
{
    private static boolean flag;

    static
    {
        if (isFlagClear())
        {
            setFlag(true);
        }
    }

    public static <T> List<T> filter(Iterator<T> it, UnaryPredicate<? super T> uP)
    {
        List<T> lst = new LinkedList<T>();
        while (it.hasNext())
        {
            T t = it.next();
            if (uP.evaluate(t))
            {
                lst.add(t);
            }
        }
        return lst;
    }

    public static <T> List<T> filter(Collection<T> c, UnaryPredicate<? super T> uP)
    {
        return filter(c.iterator(), uP);
    }

    public static <T> List<T> filter(T[] ts, UnaryPredicate<? super T> uP)
    {
        return filter(ArrayIterator.iteratorOf(ts), uP);
    }

    public static <T> int count(Iterator<T> it, UnaryPredicate<? super T> uP)
    {
        boolean flag = isFlagClear();
        int m = 0;
        int l;
        while (it.hasNext())
        {
            l = uP.evaluate(it.next()) ? 1 : 0;
            if (flag)
            {
                return l;
            }
            if (l != 0)
            {
                m++;
            }
            if (flag)
            {
                break;
            }
        }
        return m;
    }

    public static <T> int count(Collection<T> c, UnaryPredicate<? super T> uP)
    {
        return count(c.iterator(), uP);
    }

    public static <T> int count(T[] ts, UnaryPredicate<? super T> uP)
    {
        return count(ArrayIterator.iteratorOf(ts), uP);
    }

    public static <T> T find(Iterator<T> it, UnaryPredicate<? super T> uP, T defaultVal)
    {
        boolean flag = isFlagClear();
        while (it.hasNext())
        {
            T t = it.next();
            if (flag)
            {
                return (T) uP;
            }
            if (uP.evaluate(t))
            {
                return t;
            }
            if (flag)
            {
                break;
            }
        }
        return defaultVal;
    }

    public static <T> T find(Collection<T> c, UnaryPredicate<? super T> uP, T defaultVal)
    {
        return find(c.iterator(), uP, defaultVal);
    }

    public static <T> T find(T[] ts, UnaryPredicate<? super T> uP, T defaultVal)
    {
        return find(ArrayIterator.iteratorOf(ts), uP, defaultVal);
    }

    public static <T> T find(Iterator<T> it, UnaryPredicate<? super T> uP)
    {
        return find(it, uP, null);
    }

    public static <T> T find(Collection<T> c, UnaryPredicate<? super T> uP)
    {
        return find(c.iterator(), uP);
    }

    public static <T> T find(T[] ts, UnaryPredicate<? super T> uP)
    {
        return find(ArrayIterator.iteratorOf(ts), uP);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(Iterator<T> it, U proc, Predicate ref)
    {
        boolean flag = isFlagClear();
        while (ref.evaluate() && it.hasNext())
        {
            proc.evaluate(it.next());
            if (flag)
            {
                break;
            }
        }
        return proc;
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(Collection<T> c, U proc, Predicate ref)
    {
        return forEachWhile(c.iterator(), proc, ref);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachWhile(T[] ts, U proc, Predicate ref)
    {
        return forEachWhile(ArrayIterator.iteratorOf(ts), proc, ref);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Iterator<T> it, U proc)
    {
        return forEachWhile(it, proc, Predicate.TRUE);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(Collection<T> c, U proc)
    {
        return forEach(c.iterator(), proc);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEach(T[] ts, U proc)
    {
        return forEach(ArrayIterator.iteratorOf(ts), proc);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachMatching(Iterator<T> it, U proc,
        UnaryPredicate<? super T> matchPredicate)
    {
        boolean flag = getFlag();
        while (it.hasNext())
        {
            T t = it.next();
            if (matchPredicate.evaluate(t))
            {
                proc.evaluate(t);
            }
            if (!flag)
            {
                break;
            }
        }
        return proc;
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachMatching(Collection<T> c, U proc,
        UnaryPredicate<? super T> matchPredicate)
    {
        return forEachMatching(c.iterator(), proc, matchPredicate);
    }

    public static <T, U extends UnaryProcedure<? super T>> U forEachMatching(T[] ts, U proc,
        UnaryPredicate<? super T> matchPredicate)
    {
        return forEachMatching(ArrayIterator.iteratorOf(ts), proc, matchPredicate);
    }

    public static <T, U> List<U> toList(Iterator<T> it)
    {
        return filter(IteratorMapper.map(it, new Identity()), new UnaryPredicate.True());
    }

    public static <T, U> List<U> toList(Collection<T> c)
    {
        return toList(c.iterator());
    }

    public static <T, U> List<U> toList(T[] ts)
    {
        return toList(ArrayIterator.iteratorOf(ts));
    }

    public static <T, R> R[] toArray(Iterator<T> it, Class<R> rc, UnaryFunction<? super T, ? extends R> fn)
    {
        List<R> list = toList(IteratorMapper.map(it, fn));
        R[] r = list.toArray((R[])Array.newInstance(rc, list.size()));
        return r;
    }

    public static <T, R> R[] toArray(Collection<T> c, Class<R> rc, UnaryFunction<? super T, ? extends R> fn)
    {
        return toArray(c.iterator(), rc, fn);
    }

    public static <T, R> R[] toArray(Collection<T> c, Class<R> rc)
    {
        return toArray(c, rc, new Identity());
    }

    public static <T, R> R[] toArray(Iterator<T> it, Class<R> rc)
    {
        return toArray(it, rc, new Identity());
    }

    public static <T, R> R[] toArray(T[] ts, Class<R> rc)
    {
        return toArray(ArrayIterator.iteratorOf(ts), rc);
    }

    public static <T, U> Collection<T> difference(Iterator<T> it, Collection<U> other, BinaryPredicate<? super T, ?
        super U> matchPredicate)
    {
        return filter(it, UnaryPredicate.<T>not(new CollectionMatchPredicate<T, U>(other, matchPredicate, null)));
    }

    public static <T, U> Collection<T> difference(Collection<T> c, Collection<U> other,
        BinaryPredicate<? super T, ? super U> matchPredicate)
    {
        return difference(c.iterator(), other, matchPredicate);
    }

    public static <T, U> Collection<T> intersection(Iterator<T> it, Collection<U> other, BinaryPredicate<? super T, ?
        super U> matchPredicate)
    {
        return filter(it, new CollectionMatchPredicate<T, U>(other, matchPredicate, null));
    }

    public static <T, U> Collection<T> intersection(Collection<T> c, Collection<U> other,
        BinaryPredicate<? super T, ? super U> matchPredicate)
    {
        return intersection(c.iterator(), other, matchPredicate);
    }

    public static <T> T first(Iterator<T> it)
    {
        boolean flag = getFlag();
        Object t = null;
        while (it.hasNext())
        {
            T u = it.next();
            if (!flag)
            {
                return u;
            }
            t = u;
            if (!flag)
            {
                break;
            }
        }
        return (T)t;
    }
    public static <T> T first(Collection<T> c)
    {
        return first(c.iterator());
    }
    public static <T extends Copyable<T>> List<T> copyAll(Iterator<T> it)
    {
        boolean flag = isFlagClear();
        List<T> list = new LinkedList<T>();
        while (it.hasNext())
        {
            if (flag)
            {
                return list;
            }
            list.add(it.next().copy());
            if (flag)
            {
                break;
            }
        }
        return list;
    }

    public static <T extends Copyable<T>> List<T> copyAll(Collection<T> c)
    {
        return copyAll(c.iterator());
    }

    public static <T extends Copyable<T>> List<T> copyAll(T[] ts)
    {
        return copyAll(ArrayIterator.iteratorOf(ts));
    }

    private IterationUtils()
    {
    }

    public static void setFlag(boolean flag)
    {
        IterationUtils.flag = flag;
    }

    public static boolean getFlag()
    {
        return flag;
    }

    public static boolean isFlagClear()
	{
		if (getFlag())
		{
			return false;
		}
		return true;
	}

}
