/*
 * Holds three values of possibly different types in public mutable fields, read and written
 * directly or through the matching getters and setters. Both factory methods and the no-argument
 * constructor end in the three-argument constructor, so the fields start as given or as null.
 */
package com.elrorio.util;

public final class Three<F, S, T> {

    public F first;
    public S second;
    public T third;

    public static <F, S, T> Three<F, S, T> three(F first, S second, T third) {
        return new Three<F, S, T>(first, second, third);
    }

    /**
     * Puts the same reference into all three slots; later assigning one field leaves the other two
     * pointing at the original object.
     */
    public static <F> Three<F, F, F> three(F first) {
        return three(first, first, first);
    }

    public Three(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Three() {
        this(null, null, null);
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    public T getThird() {
        return third;
    }

    public void setThird(T third) {
        this.third = third;
    }

    @Override
    public String toString() {
        // Joins the fields with labels 1, 2 and 0 in that order and a closing brace; string
        // concatenation prints null fields as null.
        return labels[1] + first + labels[2] + second+ labels[0] + third +  '}';
    }

    /**
     * Built once at class initialization by the two XOR helpers below, before any toString call
     * can read it.
     */
    private static final String[] labels = {
           xorDecode(toXorChars("")),
           xorDecode(toXorChars("")),
           xorDecode(toXorChars(""))
    };

   private static char[] toXorChars(String arg) {
        char[] chars = arg.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

   /**
    * XORs each char with one of five constants picked by index modulo 5; the first and fifth
    * constants here are equal.
    */
   private static String xorDecode(char[] string) {
        for (int i = 0, length = string.length; i < length; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 29;
                    break;
                case 1:
                    xorKey = 97;
                    break;
                case 2:
                    xorKey = 35;
                    break;
                case 3:
                    xorKey = 43;
                    break;
                default:
                    xorKey = 29;
                    break;
            }

            string[i] ^= xorKey;
        }
        return new String(string).intern();
    }
}
