package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Contains quota information.
 */
public class Quota {

  private long bytes;
  private long resetPeriod;

  private static final String[] strings = {
    Quota.decodeString(Quota.decodeChars("")),
    Quota.decodeString(Quota.decodeChars("")),
    Quota.decodeString(Quota.decodeChars("")),
    Quota.decodeString(Quota.decodeChars(""))
  };


  /**
   * Creates a <code>Quota</code> instance and initializes <code>bytes</code> and
   * <code>resetPeriod</code> with the given bytes and resetPeriod respectively.
   * @param bytes - number of accumulated quota bytes.
   * @param resetPeriod - quota reset period.
   */
  public Quota(long bytes,long resetPeriod) {
    this.setBytes(bytes);
    this.setResetPeriod(resetPeriod);
  }

  /**
   * Creates an exact <code>Quota</code> copy (all inner properties are copied too)
   * @param copy a quota to copy.
   */
  public Quota(Quota copy) {
    this(copy.bytes,copy.resetPeriod);
  }

  /**
   * Creates an empty <code>Quota</code> instance.
   */
  public Quota() {
  }

  /**
   * <p>
   * Returns number of accumulated quota bytes.
   * </p>
   * @return number of accumulated quota bytes.
   */
  public long getBytes() {
    return bytes;
  }

  /**
   * <p>
   * Sets number of accumulated quota bytes.
   * </p>
   * @param bytes number of accumulated quota bytes.
   * @see #getBytes()
   */
  public void setBytes(long bytes) {
    Assert.greaterOrEqual(bytes,0L,strings[3]);
    this.bytes = bytes;
  }

  /**
   * <p>
   * Returns quota reset period.
   * </p>
   * @return quota reset period.
   */
  public long getResetPeriod() {
    return resetPeriod;
  }

  /**
   * <p>
   * Sets quota reset period.
   * </p>
   * @param resetPeriod reset period.
   * @see #getResetPeriod()
   */
  public void setResetPeriod(long resetPeriod) {
    Assert.greater(resetPeriod,0L,strings[0]);
    this.resetPeriod = resetPeriod;
  }

  public String toString() {
    return strings[1]+this.bytes+strings[2]+this.resetPeriod;
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ 'H');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      ch[idx] = (char)(ch[idx] ^ (i%5==0?'U':i%5==1?'h':i%5==2?'\u0019':i%5==3?'|':'H'));
    }
    return new String(l).intern();
  }
}
