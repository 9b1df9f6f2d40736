package com.elrorio.inet;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A simple long representation.
 */
public class LongValue implements Comparable {

  /**
   * A constant holding the minimum value a long can have, -2^63.
   */
  public static final long MIN_VALUE = -0x8000000000000000L;

  /**
   * A constant holding the maximum value a long can have, 2^63-1.
   */
  public static final long MAX_VALUE = 0x7fffffffffffffffL;

  /**
   * The number of bytes required to represent a long value.
   */
  public static final int BYTES = 8;

  /**
   * Reads a long.
   * @param in input stream
   * @throws java.io.IOException if any i/o error occurs
   * @return a long
   */
  public static long readLong(InputStream in) throws IOException {
    byte[] bytes = new byte[BYTES];
    IOTools.read(bytes, 0, bytes.length, in);
    return BigEndianBits.getLong(bytes, 0);
  }

  /**
   * Reads a long value.
   * @param in input stream
   * @throws java.io.IOException if any i/o error occurs
   * @return a long value
   */
  public static LongValue readFrom(InputStream in) throws IOException {
    long value = readLong(in);
    return new LongValue(value);
  }

  /**
   * Writes a long.
   * @throws java.io.IOException if any i/o error occurs
   */
  public static void writeLong(long value, OutputStream out) throws IOException {
    byte[] bytes = new byte[BYTES];
    BigEndianBits.putLong(value, bytes, 0);
    out.write(bytes);
  }

  /**
   * The long value.
   */
  private final long value;

  /**
   * Creates a long value based on the given long primitive.
   */
  public LongValue(long value) {
    this.value = value;
  }

  /**
  * Returns the primitive long value.
  * @return the primitive long value
  */
  public long getValue() {
    return value;
  }

  /**
  * Returns the textual representation of the long.
  * @return the textual representation of the long.
  */
  @Override
  public String toString() {
    return Long.toString(value);
  }

  /**
  * Checks whether an object is equal to this object.
  * The object is equal to this one, if and only if,
  * it is an instance of LongValue and its long value
  * is equal to this one's long value.
  * @param object object to compare this one with.
  * @return whether an object is equal to this object.
  */
  @Override
  public boolean equals(Object object) {
    if (this == object)
      return true;
    if (!(object instanceof LongValue))
      return false;
    return value == ((LongValue)object).value;
  }

  /**
  * Returns a hash code for this long.
  * @return a hash code for this long.
  */
  @Override
  public int hashCode() {
    return (int)(value ^ (value >>> 32));
  }

  /**
  * Compares the given object with this one.
  * @param object object to compare this one with.
  * @return -1, if the given object is greater than this one,
  * +1, if it is less than this one and 0 otherwise.
  */
  public int compareTo(Object object) {
    long anotherValue = ((LongValue)object).value;
    if (value < anotherValue) {
      return -1;
    } else if (value > anotherValue) {
      return 1;
    }
    return 0;
  }

  /**
   * Writes a long value to the given output stream.
   * @throws java.io.IOException if any i/o error occurs
   */
  public void write(OutputStream out) throws IOException {
    writeLong(value, out);
  }

}
