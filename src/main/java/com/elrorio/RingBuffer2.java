package com.elrorio;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class RingBuffer2<T> extends AbstractList<T> implements RandomAccess
{
    private static final String fullMessage = decode(4, decodeChars(""));

    private final int capacity;
    private final List<T> items;
    private int head;
    private int tail;

    public RingBuffer2(int capacity)
    {
        this.capacity = capacity + 1;
        this.items = new ArrayList<>(Collections.nCopies(this.capacity, null));
    }

    @Override
    public int size()
    {
        return tail - head + (tail < head ? capacity : 0);
    }

    @Override
    public T get(int index)
    {
        if (index < 0 || index >= size())
            throw new IndexOutOfBoundsException();

        return items.get(wrapIndex(head + index));
    }

    @Override
    public T set(int index, T value)
    {
        if (index < 0 || index >= size())
            throw new IndexOutOfBoundsException();

        return items.set(wrapIndex(head + index), value);
    }

    @Override
    public void add(int index, T value)
    {
        int size = size();
        if (size == capacity - 1)
            throw new IllegalStateException(fullMessage);

        if (index < 0 || index > size)
            throw new IndexOutOfBoundsException();

        tail = wrapIndex(tail + 1);

        if (index < size)
            shiftRight(index, size);

        set(index, value);
    }

    @Override
    public T remove(int index)
    {
        int size = size();
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException();

        T value = get(index);
        if (index > 0)
            shiftRight(0, index);

        head = wrapIndex(head + 1);

        return value;
    }

    public int getCapacity()
    {
        return capacity - 1;
    }

    private int wrapIndex(int index)
    {
        final int wrapped = index % capacity;
        return wrapped < 0
                ? wrapped + capacity
                : wrapped;
    }

    private void shiftRight(int from, int to)
    {
        for (int i = to - 1; i >= from; --i)
            set(i + 1, get(i));
    }

    // first stage of the string decoding: a single character gets an extra xor
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x46;
        return chars;
    }

    // second stage: xor every character with the key and a position-dependent mask
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0: mask = 21; break;
                case 1: mask = 119; break;
                case 2: mask = 108; break;
                case 3: mask = 84; break;
                case 4: mask = 93; break;
                case 5: mask = 27; break;
                default: mask = 70; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
