package com.elrorio;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T>
{
    private final Iterator<? extends T> source;
    private final ItemMatcher<? super T> predicate;
    private T current;
    private boolean hasCurrent;
    private boolean canRemove;

    public static <T> Iterator<T> of(Iterator<? extends T> iterator, ItemMatcher<? super T> predicate)
    {
        return new FilterIterator<>(iterator, predicate);
    }

    public static <T> Iterator<T> of(Collection<? extends T> collection, ItemMatcher<? super T> predicate)
    {
        return of(collection.iterator(), predicate);
    }

    public static <T> Iterator<T> of(Enumeration<T> enumeration, ItemMatcher<? super T> predicate)
    {
        return of(EnumerationIterator2.of(enumeration), predicate);
    }

    public static <T> Iterator<T> of(T[] array, ItemMatcher<? super T> predicate)
    {
        return of(ArrayIterator.of(array), predicate);
    }

    public FilterIterator(Iterator<? extends T> source, ItemMatcher<? super T> predicate)
    {
        this.source = source;
        this.predicate = predicate;
    }

    public boolean hasNext()
    {
        return (hasCurrent || advance());
    }

    public T next()
    {
        if (hasNext())
        {
            hasCurrent = false;
            canRemove = true;
            return takeCurrent();
        }

        throw new NoSuchElementException();
    }

    private static final String removeMessage = xorDecode(36, toXorChars(""));
    public void remove()
    {
        Preconditions.requireState(canRemove, removeMessage);
        source.remove();
        canRemove = false;
    }

    private T takeCurrent()
    {
        Object result = current;
        current = null;
        //noinspection unchecked
        return (T) result;
    }

    private boolean advance()
    {
        final int[] state = CollectionUtil.getState();
        while (source.hasNext())
        {
            if (!hasCurrent)
            {
                current = source.next();
                hasCurrent = predicate.matches2(current);
                if (state == null)
                {
                    continue;
                }
            }
            break;
        }
        canRemove = false;
        if (!hasCurrent)
        {
            current = null;
        }
        return hasCurrent;
    }

    private static char[] toXorChars(String data)
    {
        char[] charArray = data.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 105;
        return charArray;
    }

    private static String xorDecode(int key, char[] encoded)
    {
        for (int position = 0; position < encoded.length; position++)
        {
            encoded[position] = (char) (encoded[position] ^ (key ^ loopOffset(position)));
        }
        return new String(encoded).intern();
    }

    private static int loopOffset(int position)
    {
        switch (position % 7)
        {
            case 0 : return 88;
            case 1 : return 18;
            case 2 : return 9;
            case 3 : return 124;
            case 4 : return 114;
            case 5 : return 122;
        }
        return 105;
    }

}
