package com.elrorio.util;

/**
 * Represents a range of values from a lower bound up to an upper bound.
 */
@SuppressWarnings({"rawtypes"})
public class Range implements Comparable {

    /**
     * These variables hold the bounds of the range.
     */
    protected Comparable lowerBound;
    protected Comparable upperBound;

    /**
     * Constructs a Range from a lower bound up to an upper bound.
     *
     * @param lowerBound the lower bound of the range
     * @param upperBound the upper bound of the range
     */
    public Range(Comparable lowerBound, Comparable upperBound) {
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        Assert.isTrue((lowerBound.getClass() == upperBound.getClass()), encodedStrings[2]);
        Assert.isTrue((lowerBound.compareTo(upperBound) <= 0), encodedStrings[1]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Returns the lower bound of the range.
     *
     * @return the lower bound of the range.
     */
    public Comparable getLowerBound() {
        return lowerBound;
    }

    /**
     * Returns the upper bound of the range.
     *
     * @return the upper bound of the range.
     */
    public Comparable getUpperBound() {
        return upperBound;
    }

    /**
     * Returns whether the specified value lies within this range.
     *
     * @param value the value to check
     * @return true if the value is between the lower and upper bounds, false otherwise.
     */
    public boolean includes(Comparable value) {
        return ((lowerBound.compareTo(value) <= 0) && (upperBound.compareTo(value) >= 0));
    }

    /**
     * Returns whether the specified range lies within this range.
     *
     * @param other the Range to check
     * @return true if the range is within the bounds of this range, false otherwise.
     */
    public boolean includes(Range other) {
        Assert.notNull(other);
        return (includes(other.lowerBound) && includes(other.upperBound));
    }

    /**
     * Returns whether the specified Range overlaps any part of this range.
     *
     * @param other the Range to check
     * @return true if the Range overlaps this range, false otherwise.
     */

    public boolean overlaps(Range other) {
        Assert.notNull(other);
        return ((other.includes(lowerBound)) || (other.includes(upperBound)) || (includes(other)));
    }

    /**
     * Returns whether the two Range objects are equal.
     *
     * @return true if the two Range objects are equal, false otherwise.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final Range range = (Range) obj;

        if (!lowerBound.equals(range.lowerBound)) {
            return false;
        }
        return upperBound.equals(range.upperBound);

    }

    /**
     * Returns the hash code for this Range object.
     */
    public int hashCode() {
        return lowerBound.hashCode() * 29 + upperBound.hashCode();
    }

    /**
     * Returns a string representation of the Range.
     *
     * @return a String representing this Range.
     */
    public String toString() {
        return new StringBuffer().append(lowerBound).append(encodedStrings[0]).append(upperBound).toString();
    }

    /**
     * Compares two Ranges by their lower bounds, then by their upper bounds.
     */
    public int compareTo(Object o) {
        Range other = (Range) o;
        if (!lowerBound.equals(other.lowerBound)) {
            return lowerBound.compareTo(other.lowerBound);
        }
        return upperBound.compareTo(other.upperBound);
    }

    private static final String[] encodedStrings = {xorDecodeString(decodeChars("")), xorDecodeString(decodeChars("")), xorDecodeString(decodeChars(""))};

    // Decodes the XOR-encoded string constants
    private static char[] decodeChars(String s) {
        char oc[] = s.toCharArray();
        if (oc.length < 2) oc[0] ^= 123;
        return oc;
    }

    private static String xorDecodeString(char[] oc) {
        int i = 0;
        char dc[] = oc;

        for (int l = dc.length; i < l; i++) dc[i] ^= (i % 5 == 0 ? 9 : i % 5 == 1 ? 48 : i % 5 == 2 ? 105 : i % 5 == 3 ? 6 : 123);

        return new String(dc).intern();
    }

}
