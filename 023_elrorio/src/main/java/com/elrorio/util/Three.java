package com.elrorio.util;

/**
 * Three is a convenient container class for three objects.  This is most useful
 * when three related values need to be smashed into a single object for return.
 */
public final class Three<F, S, T>
{
   //-----------------------------
   // Methods
   //-----------------------------

   /**
    * @param l first object
    * @param r second object
    * @param t third object
    * @return new Three constructed with [l], [r] and [t] as the 1st, 2nd and 3rd objects
    */
   public static <F, S, T> Three<F, S, T> three(F l, S r, T t)
   {
      return new Three<F, S, T>(l, r, t);
   }

   public static <F> Three<F, F, F> three(F l)
   {
      return three(l, l, l);
   }

   public Three(F first, S second, T third)
   {
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public Three()
   {
      this(null, null, null);
   }

   public F getFirst()
   {
      return first;
   }

   public void setFirst(F first)
   {
      this.first = first;
   }

   public S getSecond()
   {
      return second;
   }

   public void setSecond(S second)
   {
      this.second = second;
   }

   public T getThird()
   {
      return third;
   }

   public void setThird(T third)
   {
      this.third = third;
   }

   @Override
   public String toString()
   {
      return labels[2] + first +
            labels[1] + second +
            labels[0] + third +
            '}';
   }

   //-----------------------------
   // Fields
   //-----------------------------

   private F first;
   private S second;
   private T third;

   // Obfuscated strings
   private static final String[] labels =    //
         {
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
         };

   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length < 2) chars[0] ^= 57;
      return chars;
   }

   private static String decodeXorChars(char[] chars)
   {
      for (int i = 0, j = chars.length; i < j; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 34;
               break;
            case 1:
               chars[i] ^= 28;
               break;
            case 2:
               chars[i] ^= 43;
               break;
            case 3:
               chars[i] ^= 41;
               break;
            default:
               chars[i] ^= 57;
         }
      }
      return new String(chars).intern();
   }
}
