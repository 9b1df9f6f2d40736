package com.elrorio.util;

/**
 * Represents a Range of comparable objects.
 * <p>
 * Both ends of the Range are inclusive.
 * Objects of Range can be compared between themselves
 * <p>
 * The Objects which are used as Range boundaries must implement interface Comparable
 * <p>
 * Range of comparable object is a set of object
 * <p>
 * Both boundaries of a Range must be of the same type
 */

public class Range implements Comparable {

    protected Comparable lowerBound;
    protected Comparable upperBound;

    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
    };

    /**
     * Constructs new Range of comparable objects (lower and upper bounds of the range)
     *
     * @param lowerBound lower bound of the range
     * @param upperBound upper bound of the range
     */
    public Range(Comparable lowerBound, Comparable upperBound) {

        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        Assert.isTrue(lowerBound.getClass() ==
                upperBound.getClass(), messages[2]);
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0,
                messages[1]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Returns lower bound of the range
     *
     * @return lower bound of the Range
     */
    public Comparable getLowerBound() {

        return lowerBound;
    }

    /**
     * Returns upper bound of the range
     *
     * @return upper bound of the Range
     */
    public Comparable getUpperBound() {

        return upperBound;
    }

    /**
     * Returns value true if the comparable object is inside the range or equals to one of range boundary, returns false otherwise
     *
     * @param element the comparable object to check
     * @return value true if the comparable object is inside the range
     */
    public boolean includes(Comparable element) {

        return lowerBound.compareTo(element) <= 0 && upperBound.compareTo(element) >= 0;
    }

    /**
     * Returns value true if the Range is inside the this Range or equals to this Range, and false otherwise
     *
     * @param range range instance to compare with
     * @return value true if the Range is inside the this Range
     */
    public boolean includes(Range range) {

        Assert.notNull(range);
        return includes(range.lowerBound) && includes(range.upperBound);
    }

    /**
     * Returns value true if this range and the provided Range overlap, and false if ranges do not overlap
     *
     * @param anotherRange range instance to compare with
     * @return value true if the ranges overlap
     */
    public boolean overlaps(Range anotherRange) {

        Assert.notNull(anotherRange);
        return anotherRange.includes(lowerBound)
                || anotherRange.includes(upperBound)
                || includes(anotherRange);
    }

    /**
     * Indicates whether other object is the same range
     *
     * @param o other object
     * @return boolean true if current object is the same as the object argument
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Range range = (Range) o;
        if (!lowerBound.equals(range.lowerBound)) {
            return false;
        }
        if (!upperBound.equals(range.upperBound)) {
            return false;
        }
        return true;
    }

    /**
     * Returns range hashcode value
     *
     * @return int hashcode value for range
     */
    public int hashCode() {
        return lowerBound.hashCode() * 29 + upperBound.hashCode();
    }

    /**
     * Returns String representation of range
     *
     * @return String representation of range
     */
    public String toString() {
        return new StringBuilder()
                .append(lowerBound.toString())
                .append(messages[0])
                .append(upperBound.toString())
                .toString();
    }

    /**
     * Compares two ranges between themselves
     *
     * @param o the Object to be compared
     * @return value 0 if current object is the same compared object, a positive value if current object is greater than compared object, a negative value if current object is less than compared object
     */
    public int compareTo(Object o) {

        Range anotherRange = (Range) o;
        if (!lowerBound.equals(anotherRange.lowerBound))
            return lowerBound.compareTo(anotherRange.lowerBound);
        else
            return upperBound.compareTo(anotherRange.upperBound);
    }

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 101);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 89 : ((i % 5 == 1) ? 12 : ((i % 5 == 2) ? 7 : ((i % 5 == 3) ? 6 : 101)))));
            }
            return new String(buf).intern();
        }
}
