package com.elrorio.util.collect;

import com.elrorio.util.EnumerationIterable;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {

   private static final String removeMessage;

   static {
      char[] chars = "".toCharArray();
      int key = 17;
      for (int charIndex = 0; charIndex < chars.length; charIndex++) {
         int mask;
         switch (charIndex % 7) {
            case 0:
               mask = 46;
               break;
            case 1:
               mask = 5;
               break;
            case 2:
               mask = 52;
               break;
            case 3:
               mask = 10;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 89;
               break;
            default:
               mask = 92;
               break;
         }
         chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
      }
      removeMessage = new String(chars).intern();
   }

   public static <T> Iterator<T> of(Enumeration<T> enumeration) {
      return new EnumerationIterator<T>(enumeration);
   }

   public static <T> Iterable<T> iterable(Enumeration enumeration) {
      return new EnumerationIterable(enumeration);
   }

   private final Enumeration<T> enumeration;

   public EnumerationIterator(Enumeration<T> enumeration) {
      this.enumeration = enumeration;
   }

   @Override
   public boolean hasNext() {
      return enumeration.hasMoreElements();
   }

   @Override
   public T next() {
      return enumeration.nextElement();
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException(removeMessage);
   }

}
