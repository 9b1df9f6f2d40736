package com.elrorio.util;

/**
 * Represents a generic bounded range.
 */
public class Range implements Comparable {
    protected Comparable lowerBound;
    protected Comparable upperBound;

    public Range(Comparable lowerBound, Comparable upperBound) {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(), rangeMessages[2]);
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0, rangeMessages[1]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public Comparable getLowerBound() {
        return lowerBound;
    }

    public Comparable getUpperBound() {
        return upperBound;
    }

    public boolean includes(Comparable value) {
        return lowerBound.compareTo(value) <= 0 && upperBound.compareTo(value) >= 0;
    }

    public boolean includes(Range range) {
        Assert.notNull(range);
        return includes(range.lowerBound) && includes(range.upperBound);
    }

    public boolean overlaps(Range range) {
        Assert.notNull(range);
        return range.includes(lowerBound) || range.includes(upperBound) || includes(range);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Range that = (Range) obj;
        return lowerBound.equals(that.lowerBound) && upperBound.equals(that.upperBound);
    }

    @Override
    public int hashCode() {
        int result;
        result = lowerBound.hashCode();
        result = 29 * result + upperBound.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return lowerBound.toString() + rangeMessages[0] + upperBound.toString();
    }

    public int compareTo(Object obj) {
        Range that = (Range) obj;
        if (!lowerBound.equals(that.lowerBound))
            return lowerBound.compareTo(that.lowerBound);
        else
            return upperBound.compareTo(that.upperBound);
    }


    private static final String[] rangeMessages = {

   /*0*/                                                  decryptToString(stringToChars("")),
   /*1*/                                                  decryptToString(stringToChars("")),
   /*2*/                                                  decryptToString(stringToChars(""))
    };
    private static char[] stringToChars(String value) {
        final int m = 117;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {109,79,27,57,117};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
