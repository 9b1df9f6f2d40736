package com.elrorio.util.collections;

import com.elrorio.util.ArrayFormatter;

import java.util.Iterator;

public class ObjectBuffer<T> implements Iterable<T> {
    
    private final T[] elements;

    private int size;
    
    private boolean full;
        static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 11;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                int key;
                char ch = chars[pos];
                switch (pos % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 65;
                        break;
                }
                chars[pos] = (char) (ch ^ (key ^ 83));
            }
            strings[count++] = new String(chars).intern();
            int next = offset + chunkLength;
            if (next < length) {
                chunkLength = encoded.charAt(next);
                offset = next;
            } else {
                labels = strings;
                break;
            }
        }
    }

    public ObjectBuffer(int capacity) {
        @SuppressWarnings("unchecked")
        T[] elements = (T[]) new Object[capacity];
        this.elements = elements;
    }

    public void add(T element) {
        elements[size++] = element;
        updateFull();
    }

    @Override
    public Iterator<T> iterator() {
        return new ObjectBufferIterator<T>(elements, size, full);
    }

    public int capacity() {
        return elements.length;
    }

    public int size() {
        return full ? elements.length : size;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void clear() {
        size = 0;
        full = false;
    }

    @Override
    public String toString() {
        return new StringBuilder()
        .append(labels[2]).append(ArrayFormatter.formatObjects(elements))
        .append(labels[1]).append(size)
        .append(labels[0]).append(full)
        .append('}').toString();
    }

    private void updateFull() {
        if (size >= elements.length) {
            full = true;
            size = 0;
        }
    }
    private static final String[] labels;
}
