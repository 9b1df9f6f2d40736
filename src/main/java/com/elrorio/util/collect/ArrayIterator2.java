package com.elrorio.util.collect;

import com.elrorio.util.ArrayUtils;

import java.util.Iterator;

public class ArrayIterator2<T> implements Iterator<T> {

   private final T[] items;
   private final int start;
   private final int end;
   private int index;
   private final boolean reverse;

   private int returned;

   private static final String[] strings;

   static {
      // encoded text is made of two parts, each a run of length-prefixed chunks
      String[] decoded = new String[6];
      int stored = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = '\u000f';
      int position = -1;
      int key = 31;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            int mask;
            switch (charIndex % 7) {
               case 0:
                  mask = 46;
                  break;
               case 1:
                  mask = 126;
                  break;
               case 2:
                  mask = 95;
                  break;
               case 3:
                  mask = 48;
                  break;
               case 4:
                  mask = 41;
                  break;
               case 5:
                  mask = 19;
                  break;
               default:
                  mask = 121;
                  break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
         }
         decoded[stored++] = new String(chars).intern();
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = '\u000b';
         position = -1;
         key = 87;
         lastPart = true;
      }
      strings = decoded;
   }

   public ArrayIterator2(T[] items, int size, boolean reverse) {
      this.items = items;
      this.start = reverse ? size : 0;
      this.end = reverse ? items.length : size;
      this.index = start;
      this.reverse = reverse;
   }

   @Override
   public boolean hasNext() {
      return returned < end;
   }

   @Override
   public T next() {
      T value = items[index++];
      returned++;
      wrap();
      return value;
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }

   public void reset() {
      index = start;
      returned = 0;
   }

   @Override
   public String toString() {
      return strings[0] + ArrayUtils.arrayToString(items) +
             strings[3] + start +
             strings[5] + end +
             strings[4] + index +
             strings[2] + reverse +
             strings[1] + returned +
             '}';
   }

   private void wrap() {
      if (index >= items.length) {
         if (reverse) {
            index = 0;
         }
      }
   }
}
