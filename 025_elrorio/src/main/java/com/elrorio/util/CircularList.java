package com.elrorio.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class CircularList<T> extends AbstractList<T> implements RandomAccess {

    private final int capacity;
    private final List<T> buffer;
    private int head = 0;
    private int tail = 0;

    private static final String fullMessage;
    static {

    // Decodes the message reported when the list is full.
    char[] data = "".toCharArray();
    for (int i = 0; i < data.length; i++){
    switch(i % 7){
    case 3:
        data[i]=(char)(data[i]^(109^0x10));
        break;
    case 4:
        data[i]=(char)(data[i]^(109^0x7B));
        break;
    case 1:
        data[i]=(char)(data[i]^(109^0x5A));
        break;
    case 5:
        data[i]=(char)(data[i]^(109^0x35));
        break;
    case 2:
        data[i]=(char)(data[i]^(109^0x4F));
        break;
    case 6:
        data[i]=(char)(data[i]^(109^0x30));
        break;
    case 0:
        data[i]=(char)(data[i]^(109^0x45));
        break;
    }
    }
    fullMessage =new String(data).intern();

    }

    public CircularList(int capacity) {
        this.capacity = capacity + 1;
        buffer = new ArrayList<T>(Collections.nCopies(this.capacity,(T)null));
    }

    public int size() {
        try {
            return tail - head + (tail < head ? capacity : 0);
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
    }

    public T get(int index) {
        try {
            if (index < 0 || index >= size()) {
                throw new IndexOutOfBoundsException();
            }
            return buffer.get(wrapIndex(head + index));
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
    }

    public T set(int index, T element) {
        try {
            if (index < 0 || index >= size()) {
                throw new IndexOutOfBoundsException();
            }
            return buffer.set(wrapIndex(head + index), element);
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
    }

    public void add(int index, T element) {
        IterationUtils.getParameters();
        int size;
        try {
            size = size();
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
        try {
            if (size == capacity - 1) {
                throw new IllegalStateException(fullMessage);
            }
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
        try {
            if (index < 0 || index > size) {
                 throw new IndexOutOfBoundsException();
            }
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
        try {
            tail = wrapIndex(tail + 1);

            if (index < size) {
               shiftElements(index, size);
            }
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
        try {
            set(index, element);
            if (Parameters.current() != null) {
                IterationUtils.setParameters(new Parameters[1]);
            }
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
    }

    public T remove(int index) {
        int size = size();
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }

        T removedElement = get(index);
        try {
            if (index > 0) {
               shiftElements(0, index);
            }
        } catch (IndexOutOfBoundsException exception ) {throw passThrough(exception);}
        head = wrapIndex(head + 1);

        return removedElement;
    }

    public int maxSize() {
        return capacity - 1;
    }

    private int wrapIndex(int index) {
        int value = index % capacity;

        return value < 0 ? value + capacity : value;
    }

    private void shiftElements(int start, int end) {
        Parameters[] parameters = IterationUtils.getParameters();
        for (int i = end - 1; i >= start; i--) {
            set(i + 1, get(i));
        	if(parameters == null)
        	break;
        }
    }
private static IndexOutOfBoundsException passThrough(IndexOutOfBoundsException e){return e;}
}
