package com.elrorio.util;

/**
 * Utility class representing a range of values.
 * Includes the bounds.
 * Implementation is immutable.
 */
@SuppressWarnings({ "unchecked" })
public class Range implements Comparable {

    protected Comparable lowerBound;
    protected Comparable upperBound;
    private static final String[] strings = { xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")) };

    public Range(Comparable lowerBound, Comparable upperBound) {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(), strings[1]);
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0, strings[0]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public Comparable getLowerBound() {
        return lowerBound;
    }

    public Comparable getUpperBound() {
        return upperBound;
    }

    public boolean includes(Comparable comparable) {
        return lowerBound.compareTo(comparable) <= 0 && upperBound.compareTo(comparable) >= 0;
    }

    public boolean includes(Range p) {
        Assert.notNull(p);
        return includes(p.lowerBound) && includes(p.upperBound);
    }

    public boolean overlaps(Range p) {
        Assert.notNull(p);
        return p.includes(lowerBound) || p.includes(upperBound) || includes(p);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (!lowerBound.equals(range.lowerBound)) return false;
        if (!upperBound.equals(range.upperBound)) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = lowerBound.hashCode();
        result = 29 * result + upperBound.hashCode();
        return result;
    }

    public String toString() {
        return lowerBound.toString() + strings[2] + upperBound.toString();
    }

    public int compareTo(Object o) {
        Range that = (Range) o;

        if (!lowerBound.equals(that.lowerBound)) {
            return lowerBound.compareTo(that.lowerBound);
        } else {
            return upperBound.compareTo(that.upperBound);
        }
    }

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x21;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x76, 0x57, 0x40, 0x10, 0x21 }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }
}
