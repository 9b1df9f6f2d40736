package com.elrorio.util.collections;

import com.elrorio.util.ArrayFormatter;

import java.util.Iterator;

public class ObjectBufferIterator<T> implements Iterator<T> {
    
    private final T[] elements;
    
    private final int start;
    
    private final int end;
    
    private int cursor;
    
    private final boolean reversed;
    
    private int returned;
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int offset = -1;
        char chunkLength = 11;
        int xorKey = 82;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                int key;
                char ch = chars[pos];
                switch (pos % 7) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[pos] = (char) (ch ^ (key ^ xorKey));
            }
            strings[count++] = new String(chars).intern();
            int next = offset + chunkLength;
            if (next < length) {
                chunkLength = encoded.charAt(next);
                offset = next;
            } else if (!secondPart) {
                // the remaining labels are stored in a second block with its own key
                encoded = "";
                length = encoded.length();
                chunkLength = 7;
                xorKey = 23;
                secondPart = true;
                offset = -1;
            } else {
                labels = strings;
                break;
            }
        }
    }

    public ObjectBufferIterator(T[] elements, int size, boolean full) {
        this.elements = elements;
        this.start = full ? size : 0;
        this.end = full ? elements.length : size;
        this.cursor = start;
        this.reversed = full;
    }

    @Override
    public boolean hasNext() {
        return returned < end;
    }

    @Override
    public T next() {
        T value = elements[cursor++];
        returned++;
        wrapIfNeeded();
        return value;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void reset() {
        cursor = start;
        returned = 0;
    }

    @Override
    public String toString() {
        return new StringBuilder()
        .append(labels[1]).append(ArrayFormatter.formatObjects(elements))
        .append(labels[5]).append(start)
        .append(labels[2]).append(end)
        .append(labels[0]).append(cursor)
        .append(labels[3]).append(reversed)
        .append(labels[4]).append(returned)
        .append('}').toString();
    }

    private void wrapIfNeeded() {
        if(cursor >= elements.length && reversed) {
            cursor = 0;
        }
    }
    private static final String[] labels;
}
