package com.elrorio.util;

import java.util.Iterator;

public class RingBuffer<T> implements Iterable<T>
{
	private static final String[] labels;
	private final T[] items;
	private int size;
	private boolean full;
	
	public RingBuffer(int n)
	{
		items = (T[])new Object[n];
	}
	
	public void add(T item)
	{
		items[(size++)] = item;
		wrapAround();
	}
	
	@Override
	public Iterator<T> iterator()
	{
		return new RingBufferIterator<>(items, size, full);
	}

	public int capacity()
	{
		return items.length;
	}

	public int size()
	{
		return full ? items.length : size;
	}

	public boolean isEmpty()
	{
		return size() == 0;
	}
	
	public void clear()
	{
		size = 0;
		boolean flag = IterationUtils.isFlagClear();
		full = false;
		for (int i = 0; i < items.length; i++)
		{
			items[i] = null;
			if (flag)
			{
				break;
			}
		}
	}
	
    @Override
    public String toString()
    {
        return labels[0] + ArrayFormatter.format(items) + labels[2] + size + labels[1] + full + '}';
    }
	
	private void wrapAround()
	{
		if (size >= items.length)
		{
			size = 0;
			full = true;
		}
	}

	// decodes the packed label table, segment by segment
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0015';
		int position = -1;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 112;
					break;
				default:
					mask = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (103 ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
