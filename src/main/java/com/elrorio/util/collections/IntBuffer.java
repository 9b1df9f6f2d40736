package com.elrorio.util.collections;

import com.elrorio.util.ArrayFormatter;

public class IntBuffer {
    
    private final int[] elements;

    private int size;
    
    private boolean full;

        static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 24;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                int key;
                char ch = chars[pos];
                switch (pos % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 103;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[pos] = (char) (ch ^ (key ^ 22));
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

    public IntBuffer(int capacity) {
        this.elements = new int[capacity];
    }

    public void add(int element) {
        elements[size++] = element;
        updateFull();
    }

    public IntCursor cursor() {
        return new IntArrayCursorView(elements, size, full);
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
        .append(labels[0]).append(ArrayFormatter.format(elements))
        .append(labels[2]).append(size)
        .append(labels[1]).append(full)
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
