package com.elrorio.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T>
{
	private static final String removeMessage;
    private final T[] items;
    private int index;

    public static <T> Iterator<T> iteratorOf(T[] ts)
    {
        return new ArrayIterator<T>(ts);
    }

    public ArrayIterator(T[] ts)
    {
        items = ts;
        index = -1;
    }

    @Override
    public boolean hasNext()
    {
        try
		{
			return index < items.length - 1;
		}
        catch (NoSuchElementException e)
		{
			throw unwrap(e);
		}
    }

    @Override
    public T next()
    {
		try
		{
			if (!hasNext())
			{
				throw new NoSuchElementException();
			}
		}
		catch (NoSuchElementException e)
		{
			throw unwrap(e);
		}
        return items[++index];
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException(removeMessage);
    }

	private static NoSuchElementException unwrap(NoSuchElementException e)
	{
		return e;
	}

	// decodes the packed message text
	static
	{
		char[] chars = "".toCharArray();
		int position = 0;
		do
		{
			int mask;
			switch (position % 7)
			{
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 27;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 90;
				break;
			case 5:
				mask = 21;
				break;
			default:
				mask = 117;
				break;
			}
			chars[position] = (char) (chars[position] ^ (64 ^ mask));
			position++;
		}
		while (position < chars.length);
		removeMessage = new String(chars).intern();
	}
}
