package com.elrorio.util;

/**
 * <code>Range</code> is a simple Comparable range. All ranges are inclusive
 * and the ranges assume the existence of a natural Comparator.
 * 
 */
public class Range implements Comparable {

    // variables
    /** lower bound of the range */
    protected Comparable lowerBound;

    /** upper bound of the range */
    protected Comparable upperBound;

    /**
     * construct the range with the two bounds specified.
     * 
     * @param lowerBound : lower bound of the range. All bounds are inclusive.
     * @param upperBound : upper bound of the range. All bounds are inclusive.
     * 
     * @throw IllegalArgumentException : if either of the bounds are null, they
     *        are not of the same type, or lowerBound > upperBound.
     */
    public Range(Comparable lowerBound, Comparable upperBound) {

        super();

        // check arguments
        Assert.notNull(lowerBound);
        Assert.notNull(upperBound);
        // Bounds must be of exactly the same class. An Integer paired with a Long is rejected, as
        // is a subclass paired with its parent.
        Assert.isTrue(lowerBound.getClass() == upperBound.getClass(),
                      "bounds must be of generic type");

        // check the range of the bounds
        Assert.isTrue(lowerBound.compareTo(upperBound) <= 0,
                      "lower bound must be before upper bound");

        // set the bounds
        this.lowerBound = lowerBound;
        // The bound references are stored as passed in. A mutable bound changed later can break
        // the lower <= upper rule checked above.
        this.upperBound = upperBound;

    }

    /**
     * @return lower bound
     */
    public Comparable getLowerBound() {

        return lowerBound;

    }

    /**
     * @return upper bound
     */
    public Comparable getUpperBound() {

        return upperBound;

    }

    /**
     * determines if the bound specified is included into this range or not.
     * 
     * @param bound : bound to check if within the range
     * 
     * @return true if bound is within the boundaries of the range, false
     *         otherwise
     */
    public boolean includes(Comparable bound) {

        // Both ends are inclusive: [1, 5] includes 1 and 5. A bound of another type makes
        // compareTo throw ClassCastException.
        return (lowerBound.compareTo(bound) <= 0 &&

                upperBound.compareTo(bound) >= 0);

    }

    /**
     * determines if the Range specified is included into this range or not.
     * 
     * @param range : range to check if within this range.
     * 
     * @return true if <code>range</code> is within the boundaries of the
     *         range, false otherwise
     */
    public boolean includes(Range range) {

        // check arguments
        Assert.notNull(range);

        // check for lower and upper bounds
        return includes(range.lowerBound) && includes(range.upperBound);

    }

    /**
     * determines if the Range specified overlaps this range or not.
     * 
     * @param range : range to check if perimeters overlap with this range
     * 
     * @return true if <code>range</code> overlaps this range, false otherwise
     */
    public boolean overlaps(Range range) {

        // check arguments
        Assert.notNull(range);

        // Overlap holds if the other range contains either of our bounds, or lies wholly inside
        // this one. [1, 5] and [5, 9] overlap at 5; [1, 5] and [6, 9] do not.
        return range.includes(lowerBound) ||

               range.includes(upperBound) ||

               includes(range);

    }

    /**
     * determines if this range is equivalent to <code>obj</code>.
     * 
     * @param obj : object to check for equality.
     * 
     * @return true if this object equals <code>obj</code>
     */
    public boolean equals(Object obj) {

        // check for same memory
        if (this == obj) {

            return true;

        }

        // check if different objects
        if (obj == null || getClass() != obj.getClass()) {

            // Requires an exact class match, so a subclass instance never equals a plain Range.
            return false;

        }

        // cast it
        Range range = (Range)obj;

        // check lower
        if (!lowerBound.equals(range.lowerBound)) {

            return false;

        }

        // check upper
        return upperBound.equals(range.upperBound);

    }

    /**
     * Returns the hashcode of the object.
     * 
     * @return integer hashcode computed from both bounds.
     */
    public int hashCode() {

        // return hashcode
        return 29 * lowerBound.hashCode() + upperBound.hashCode();

    }

    /**
     * Returns the string representation of <code>Range</code> object. the
     * output format is as follows
     * 
     * <code>lowerBound + " - " + upperBound</code>
     * 
     * @return string representation of this object
     */
    public String toString() {

        // For [1, 5] this gives "1 - 5".
        return lowerBound.toString() + " - " + upperBound.toString();

    }

    /**
     * Compare this object with the specified object argument for order. This
     * method returns a negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the argument.
     * 
     * @param obj the object to be compared
     * 
     * @return a negatvie integer, zero, or a positive integer as this object is
     *         less than, equal to, or greater than the argument.
     * 
     * @throws ClassCastException if the object specified is not of <code>Range
     * </code> type
     */
    public int compareTo(Object obj) {

        // cast it
        Range range = (Range)obj;

        // check lower bounds
        if (!lowerBound.equals(range.lowerBound)) {

            // Ordered by lower bound, then by upper: [1, 5] < [1, 7] < [2, 3].
            return lowerBound.compareTo(range.lowerBound);

        }

        // they are the same - check upper bounds
        return upperBound.compareTo(range.upperBound);

    }
    
}
