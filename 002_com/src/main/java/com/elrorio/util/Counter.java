/*
 * Holds a long between two inclusive bounds and steps it up or down. At a bound it either wraps to
 * the opposite bound or is refused through Assert.validState. Reads and changes of the value are
 * synchronized, while the bounds and the wrap flag only ever change in the constructors.
 */
package com.elrorio.util;

import java.io.Serializable;

/**
 * 计数
 */
public final class Counter implements Serializable
{
  //
  // Member
  //

	/**
	 * 最小边界
	 */
	private long lowerBound;
	/**
	 * 最大边界
	 */
  private long upperBound;
  /**
   * 值
   */
  private long value;
  private boolean wrapped;


  //
  // Ctors
  //

  public Counter(long lowerBound, long upperBound, boolean wrapped)
  {
    Assert.greaterOrEqual(upperBound, lowerBound, "bad bounds");

    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    reset();
    this.wrapped = wrapped;
  }

  public Counter(Counter that)
  {
    // Copies the bounds and the wrap flag only, so the copy starts at the lower bound.
    this(that.lowerBound, that.upperBound, that.wrapped);
  }


  //
  // Public
  //
  public long getLowerBound()
  {
    return lowerBound;
  }

  public long getUpperBound()
  {
    return upperBound;
  }

  public boolean isWrapped()
  {
    return wrapped;
  }


  //
  // Public
  //
  public synchronized long getValue()
  {
    return value;
  }

  public synchronized void increment()
  {
    Assert.validState(wrapped || value != upperBound, "upper bound reached");
    value++;
    // Example: with bounds 1..3 and wrapping, 3 steps to 4, which equals upperBound + 1, so it
    // becomes 1.
    if ((wrapped) && (value == upperBound + 1)) value = lowerBound;
  }

  public synchronized void decrement()
  {
    Assert.validState(wrapped || value != lowerBound, "upper bound reached");
    value--;
    if ((wrapped) && (value == lowerBound - 1)) value = upperBound;
  }

  public synchronized void reset()
  {
    value = lowerBound;
  }


  //
  // Overridden
  //

  public boolean equals(Object o)
  {
    if (this == o) return true;
    if ((o == null) || (getClass() != o.getClass())) return false;

    final Counter counter = (Counter)o;

    // Only the bounds take part here and in hashCode, so counters at different values or wrap
    // settings compare equal.
    if (lowerBound != counter.lowerBound) return false;
    if (upperBound != counter.upperBound) return false;

    return true;
  }

  public int hashCode()
  {
    int result;
    // Folds each long into an int by xoring its two halves, then combines the results with 29.
    result = (int)(lowerBound ^ (lowerBound >>> 32));
    result = 29 * result + (int)(upperBound ^ (upperBound >>> 32));
    return result;
  }

  public String toString()
  {
    return Long.toString(value);
  }

}
