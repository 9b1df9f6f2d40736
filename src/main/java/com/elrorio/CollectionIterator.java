package com.elrorio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class CollectionIterator<T> implements Iterator<T>
{
    private static final int oNoIndex = -1;
    private List<T> items;
    private int index;

    public CollectionIterator(Collection<T> items)
    {
        this.items = items instanceof ArrayList ? (ArrayList<T>)items : new ArrayList<T>(items);
        index = oNoIndex;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
       Preconditions.requireAtLeastAndAtMost(index, oNoIndex, items.size(), messages[0]);
       this.index = index;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext()
    {
        return index == oNoIndex && items.size() > 0 || index < items.size() - 1;
    }

    @Override
    public T next()
    {
        ensureHasNext();
        ++index;
        return current();
    }

    public T current()
    {
        return items.get(index);
    }

    /**
     * Equivalent to
     * <code>
     *     setIndex(-1);
     * </code>
     */
    public void reset()
    {
        setIndex(oNoIndex);
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append(messages[1]).append(items).append(messages[2]).append(index).append('}').toString();
    }

    private void ensureHasNext()
    {
        if (!hasNext())
            throw new NoSuchElementException();
    }

    private static final String messages[];

    // Decodes the message table from a packed string.
    static
    {
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        int segmentLength = 16;
        int index = -1;
        while (true)
        {
            index++;
            decoded[count++] = decode(126, toChars(packed.substring(index, index + segmentLength)));
            if ((index += segmentLength) >= length)
                break;
            segmentLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x67;
        return chars;
    }

    // XOR-decodes the given characters in place with a key and a 7-step mask cycle.
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
