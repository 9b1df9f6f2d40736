package com.elrorio;

import java.util.Iterator;

public class CircularBuffer<T> implements Iterable<T> {

    private final T[] items;

    private int writeIndex;
    private boolean wrapped;

    private final static String[] labels = {
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      )), 
      decode(chars(
        ""
      ))
        };

    @SuppressWarnings("unchecked")
    public CircularBuffer(int maxItems) {
        this.items = (T[]) new Object[maxItems];
    }

    public void add(T item) {
        items[writeIndex++] = item;
        wrapIfFull();
    }

    public Iterator<T> iterator() {
        return new ArrayIterator2<T>(items, writeIndex, wrapped);
    }

    public int capacity() {
        return items.length;
    }

    public int size() {
        return wrapped ? items.length : writeIndex;
    }

    public boolean isEmpty() {
        return size() == 0;  
    }
    
    public void clear() {
        writeIndex = 0;
        wrapped = false;
    }

    public String toString() {
        return labels[2] + Strings.describe(items) +
               labels[1] + writeIndex +
               labels[0] + wrapped +
               '}';
    }

    private void wrapIfFull() {
        if(writeIndex >= items.length) {
            writeIndex = 0;
            wrapped = true;
        }
    }
    
    private static char[] chars(String valueChars)
    {
        char[] valueCharArray = valueChars.toCharArray();
        if(valueCharArray.length < 2) valueCharArray[0] ^= 17;
        
        return valueCharArray;
    }

    private static String decode(char[] chars)
    {
        for(int index = 0, length = chars.length;length > index;index++)
            chars[index] = (char)(chars[index] ^ (int)((index % 5) == 0 ? 94 : (index % 5) == 1 ? 36 : (index % 5) == 2 ? 93 : (index % 5) == 3 ? 105 : 17));

        return new String(chars).intern();
    }

}
