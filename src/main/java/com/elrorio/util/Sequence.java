package com.elrorio.util;

import java.io.Serializable;

/**
 * Provides a sequence of numbers in a given range.
 */
public final class Sequence implements Serializable {

    private Counter counter;

    /**
     * Constructs object using supplied range.
     *
     * @param lb sequence lower bound
     * @param ub sequence upper bound
     */
    public Sequence(long lb, long ub) {
        this.counter = new Counter(lb, ub, true);
    }
    /**
     * Constructs object by copying another instance.
     *
     * @param s source object, to copy from
     */
    public Sequence(Sequence s) {
        this(s.getLowerBound(), s.getUpperBound());
    }
    /**
     * Returns sequence lower bound.
     *
     * @return lower bound
     */
    public long getLowerBound() {
        return counter.getLowerBound();
    }
    /**
     * Returns sequence upper bound.
     *
     * @return upper bound 
     */
    public long getUpperBound() {
        return counter.getUpperBound();
    }
    /**
     * Returns next value from sequence and increments sequence.
     *
     * @return next value
     */
    public synchronized long nextValue() {
        long value = counter.getValue();
        counter.increment();
        return value;
    }
    /**
     * Returns previous value from sequence and decrements sequence.
     *
     * @return previous value
     */
    public synchronized long previousValue() {
        long value = counter.getValue();
        counter.decrement();
        return value;
    }
    /**
     * The equals method implements an equivalence relation 
     * on non-null object references: 
     * - <strong>Reflexive</strong> - x.equals(x) should return true.
     * - <strong>Symmetric</strong> - x.equals(y) should return true if and 
     *   only if y.equals(x) returns true.
     * - <strong>Transitive</strong> - if x.equals(y) and y.equals(z) return 
     *   true, then x.equals(z) should return true.
     * - <strong>Consistency</strong> - two instances are equal if they have 
     *   the same property values.
     *
     * @param obj the reference object with which to compare
     * @return <code>true</code> if this object is equal to the obj 
     *   argument; <code>false</code> otherwise
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

       Sequence sequence = (Sequence)obj;
       if (!counter.equals(sequence.counter)) {
           return false;
       }

       return true;
    }
    /**
     * Returns a hash code value for the object. 
     *
     * @return a hash code value for this object.
     */
    public int hashCode() {
        return counter.hashCode();
    }
    /**
     * Returns <code>String</code> representation of counter.
     *
     * @return string representation
     */
    public String toString() {
        return counter.toString();
    }
}
