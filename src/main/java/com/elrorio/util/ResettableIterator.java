package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ResettableIterator<T> implements Iterator<T> {

    private static final int NONE = -1;
    private List<T> items;
    private int position;
    private static final String[] strings;

    // decodes the class's string table
    static {
        String[] table = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (92 ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            strings = table;
            break;
        }
    }

    public ResettableIterator(Collection<T> items) {
        this.items = (items instanceof ArrayList) ? (ArrayList<T>) items : new ArrayList<T>(items);
        this.position = NONE;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assert.between(position, NONE, items.size(), strings[0]);
        this.position = position;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        return position == NONE ? items.size() > 0 : position < items.size() - 1;
    }

    @Override
    public T next() {
        checkHasNext();
        position++;
        return current();
    }

    public T current() {
        return items.get(position);
    }

    public void reset() {
        setPosition(NONE);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(items);
        sb.append(strings[1]).append(position);
        sb.append('}');
        return sb.toString();
    }

    private void checkHasNext() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
    }
}
