package com.elrorio.inet;

import java.io.IOException;

/**
 * An IOException that can carry the class name and message of another
 * exception.
 */
public class WrappedIOException
      extends IOException {

   public WrappedIOException() {
   }

   public WrappedIOException(String message) {
      super(message);
   }

   public WrappedIOException(Exception ex) {
      this(strings[0] + ex.getClass().getName() + strings[1] + ex.getMessage());
   }
   private static final String[] strings = {
      decode(toChars("")), decode(toChars(""))
   };

   // Decodes the obfuscated string constants above.
   private static char[] toChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x7c;
      }
      return chars;
   }

   private static String decode(final char[] value) {
      final int size = value.length;
      final char[] dest = value;
      for (int i = 0; i < size; i++) {
         final int rightSide = i % 5;
         int leftSide;
         switch (rightSide) {
            case 0:
               leftSide = 22;
               break;
            case 1:
               leftSide = 95;
               break;
            case 2:
               leftSide = 14;
               break;
            case 3:
               leftSide = 75;
               break;
            default:
               leftSide = 124;
               break;
         }
         dest[i] = (char) (dest[i] ^ leftSide);
      }
      final String s = new String(dest);
      return s.intern();
   }
}
