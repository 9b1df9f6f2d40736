/*
 * Pairs a byte allowance with a reset period. setBytes requires bytes of at least 0 and
 * setResetPeriod requires a period above 0, each passing a message from the static table to
 * Assert. The no-argument constructor leaves both fields at zero, which bypasses the period check.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class Quota 
{
  private long bytes;
  private long resetPeriod;
  private static final String[] encodedStrings = {decode(""), decode(""), decode(""), decode("")};

  public Quota(long bytes, long resetPeriod)
  {
    super();
    setBytes(bytes);
    setResetPeriod(resetPeriod);
  }

  /**
   * The copy goes through the setters, so copying a default-built Quota fails the resetPeriod
   * check because its period is 0.
   */
  public Quota(Quota other)
  {
    this(other.bytes, other.resetPeriod);
  }

  public Quota()
  {
  }

  public long getBytes()
  {
    return bytes;
  }

  public void setBytes(long bytes)
  {
    // Zero is accepted here, unlike for the reset period.
    Assert.greaterOrEqual(bytes, 0L, encodedStrings[2]);
    this.bytes = bytes;
  }

  public long getResetPeriod()
  {
    return resetPeriod;
  }

  public void setResetPeriod(long resetPeriod)
  {
    Assert.greater(resetPeriod, 0L, encodedStrings[3]);
    this.resetPeriod = resetPeriod;
  }

  public String toString()
  {
    // The text is entry 0, bytes, entry 1, resetPeriod, with no closing brace.
    return encodedStrings[0] + bytes +
      encodedStrings[1] + resetPeriod;
  }

  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x58;
    return intsX;
  }

  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x2A; break;
        case 1: xor = 0x5C; break;
        case 2: xor = 0x7F; break;
        case 3: xor = 0x19; break;
        default: xor = 0x58;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
