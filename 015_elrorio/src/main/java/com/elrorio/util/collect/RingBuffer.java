package com.elrorio.util.collect;

import com.elrorio.util.ByteArrays;

import java.util.Iterator;

public class RingBuffer<T> implements Iterable<T> {
    
    public RingBuffer(int capacity) {
        this.items = (T[])new Object[capacity];
    }

    public void add(T item) {
        this.items[this.count++] = item;
        this.updateWrapFlag();
    }

    @Override
    public Iterator<T> iterator() {
        return new RingBufferIterator<>(this.items, this.count, this.wrapped);
    }

    public int capacity() {
        return this.items.length;
    }

    public int size() {
        return this.wrapped ? this.items.length : this.count;
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }

    public void clear() {
        this.count = 0;
        this.wrapped = false;
    }

    @Override
    public String toString() {
        return strings[0] + ByteArrays.objectsToString(this.items) + strings[1] + this.count + strings[2] + this.wrapped + '}';
    }

    private void updateWrapFlag() {
        if (this.count >= this.items.length) {
            this.count = 0;
            this.wrapped = true;
        }

    }
    
    private final T[] items;
    private int count;
    private boolean wrapped;

    // Unmasks a stored string with this class's repeating XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {decode(""), decode(""), decode("")};
}
