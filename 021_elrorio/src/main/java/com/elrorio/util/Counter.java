package com.elrorio.util;

import java.io.Serializable;

public final class Counter implements Serializable {

  private static final String[] messages = {
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars(""))
  };

  private long lowerBound;

  private long upperBound;

  private long value;

  private boolean wrapped;

  public Counter(long lowerBound, long upperBound, boolean wrapped) {
    Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);

    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.reset();
    this.wrapped = wrapped;
  }

  public Counter(Counter counter) {
    this(counter.lowerBound, counter.upperBound, counter.wrapped);
  }

  public long getLowerBound() {
    return this.lowerBound;
  }

  public long getUpperBound() {
    return this.upperBound;
  }

  public boolean isWrapped() {
    return this.wrapped;
  }

  public synchronized long getValue() {
    return this.value;
  }

  public synchronized boolean incrementAllowed() {
    return this.wrapped || this.value != this.upperBound;
  }

  public synchronized boolean decrementAllowed() {
    return this.wrapped || this.value != this.lowerBound;
  }

  public synchronized void increment() {
    Assert.isValidState(this.incrementAllowed(), messages[0]);

    ++this.value;
    if (this.wrapped && this.value == this.upperBound + 1L) {
      this.value = this.lowerBound;
    }
  }

  public synchronized void decrement() {
    Assert.isValidState(this.decrementAllowed(), messages[2]);

    --this.value;
    if (this.wrapped && this.value == this.lowerBound - 1L) {
      this.value = this.upperBound;
    }
  }

  public synchronized void reset() {
    this.value = this.lowerBound;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      Counter counter = (Counter) o;
      if (this.lowerBound != counter.lowerBound) {
        return false;
      }

      return this.upperBound == counter.upperBound;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = (int) (this.lowerBound ^ this.lowerBound >>> 32);
    result = 29 * result + (int) (this.upperBound ^ this.upperBound >>> 32);
    return result;
  }

  @Override
  public String toString() {
    return Long.toString(this.value);
  }

  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ '/');
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 92);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 107);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 33);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 115);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 47);
          break;
      }
    }
    return new String(chars).intern();
  }
}
