package com.elrorio.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class CircularList<T> extends AbstractList<T> implements RandomAccess {

   private static final String FULL_MESSAGE = decode("");


   private final int capacity;

   private final List<T> elements;

   private int head;

   private int tail;

   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int index = 0;
      do {
         chars[index] = (char) (chars[index] ^ (53 ^ mask(index)));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   private static int mask(int index) {
      switch (index % 7) {
         case 0:
            return 75;
         case 1:
            return 105;
         case 2:
            return 55;
         case 3:
            return 94;
         case 4:
            return 2;
         case 5:
            return 118;
         default:
            return 25;
      }
   }

   public CircularList(int capacity) {
      this.capacity = capacity+1;
      this.elements = new ArrayList<T>(Collections.<T>nCopies(this.capacity, null));

   }

   @Override
   public int size() {
      return (tail - head) + (tail < head ? capacity : 0);
   }

   @Override
   public T get(int index) {
      if (index < 0 || index >= size()) {
         throw new IndexOutOfBoundsException();
      }
      return elements.get(wrapIndex(head + index));
   }

   @Override
   public T set(int index, T value) {
      if (index < 0 || index >= size()) {
         throw new IndexOutOfBoundsException();
      }
      return elements.set(wrapIndex(head + index), value);
   }

   @Override
   public void add(int index, T value) {
      IterationUtils.getSentinel();

      final int size = size();
      if (size == capacity-1) {
         throw new IllegalStateException(FULL_MESSAGE);
      }

      if (index < 0 || index > size) {
         throw new IndexOutOfBoundsException();
      }

      tail = wrapIndex(tail + 1);
      if (index < size) {
         shiftRight(index, size);
      }

      set(index, value);

      if (Parameters.current() != null) {
         IterationUtils.setSentinel("");
      }
   }

   @Override
   public T remove(int index) {
      final int size = size();
      if (index < 0 || index >= size) {
         throw new IndexOutOfBoundsException();
      }

      T removed = get(index);
      if (index > 0) {
         shiftRight(0, index);
      }
      head = wrapIndex(head + 1);

      return removed;
   }

   public int capacity() {
      return capacity-1;
   }

   private int wrapIndex(int i) {
      int m = i % capacity;
      if (m < 0) {    
         m += capacity;
      }
      return m;
   }

   private void shiftRight(int startIndex, int endIndex) {
      final String sentinel = IterationUtils.getSentinel();
      for (int i = endIndex - 1; i >= startIndex; i--) {
         set(i + 1, get(i));

         if (sentinel != null) {
            break;
         }
      }
   }
}
