package com.elrorio.util.collect;

import com.elrorio.util.ByteArrays;

public class IntRingBuffer {
    
    public IntRingBuffer(int capacity) {
        this.values = new int[capacity];
    }

    public void add(int value) {
        this.values[this.count++] = value;
        this.updateWrapFlag();
    }

    public IntCursor intIterator() {
        return new IntRingBufferIterator(this.values, this.count, this.wrapped);
    }

    public int capacity() {
        return this.values.length;
    }

    public int size() {
        return (this.wrapped ? this.values.length : this.count);
    }

    public boolean isEmpty() {
        return (this.size() == 0);
    }

    public void clear() {
        this.count = 0;
        this.wrapped = false;
    }

    @Override
    public String toString() {
        return strings[2] + ByteArrays.valuesToString(this.values) + strings[0] + this.count + strings[1] + this.wrapped + '}';
    }

    private void updateWrapFlag() {
        if (this.count >= this.values.length) {
            this.count = 0;
            this.wrapped = true;
        }
    }
    
    private final int[] values;
    private int count;
    private boolean wrapped;

    // Unmasks a stored string with this class's repeating XOR key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {decode(""), decode(""), decode("")};
}
