package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class IndexedListIterator<T> implements Iterator<T> {

    private static final int NO_INDEX = -1;

    private List<T> list;
    private int index;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0016';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 48;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (8 ^ key));
            }
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        STRINGS = strings;
    }

    public IndexedListIterator(Collection<T> collection) {
        if (collection instanceof ArrayList) {
            this.list = (ArrayList<T>) collection;
        } else {
            this.list = new ArrayList<T>(collection);
        }

        this.index = NO_INDEX;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        Guard.inRange(index, NO_INDEX, list.size(), STRINGS[2]);

        this.index = index;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext() {
        return index == NO_INDEX ? list.size() > 0 : index < list.size() - 1;
    }

    public T next() {
        ensureHasNext();

        index++;
        return current();
    }

    public T current() {
        return list.get(index);
    }

    public void reset() {
        setIndex(NO_INDEX);
    }

    public String toString() {
        return STRINGS[0] + list +
                STRINGS[1] + index +
                '}';
    }

    private void ensureHasNext() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
    }

}
