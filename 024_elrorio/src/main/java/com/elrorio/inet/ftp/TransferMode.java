package com.elrorio.inet.ftp;

/**
 * Transfer Mode descriptor.
 */
public final class TransferMode {
  public static final TransferMode modeOne = new TransferMode("");
  public static final TransferMode modeTwo = new TransferMode("");
  public static final TransferMode modeThree = new TransferMode("");
  public static final TransferMode modeFour = new TransferMode("");
  public static final TransferMode modeFive = new TransferMode("");
  public static final TransferMode modeSix = new TransferMode("");
  public static final TransferMode modeSeven = new TransferMode(decodeChars(toXorChars("")));

  public static TransferMode fromValue(String value) {
    if (modeOne.value.equals(value)) {
      return modeOne;
    } else if (modeTwo.value.equals(value)) {
      return modeTwo;
    } else if (modeThree.value.equals(value)) {
      return modeThree;
    } else if (modeFour.value.equals(value)) {
      return modeFour;
    } else if (modeFive.value.equals(value)) {
      return modeFive;
    } else if (modeSix.value.equals(value)) {
      return modeSix;
    } else if (modeSeven.value.equals(value)) {
      return modeSeven;
    } else {
      throw new IllegalArgumentException(unknownValueMessage);
    }
  }

  private final String value;
  private static final String unknownValueMessage = decodeChars(toXorChars(""));

  private TransferMode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || !getClass().equals(o.getClass())) {
      return false;
    }

    TransferMode other = (TransferMode) o;
    return value.equals(other.value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return value;
  }

  private static char[] toXorChars(String chars) {
    char[] xorChars = chars.toCharArray();
    if(xorChars.length < 2) {
      xorChars[0] ^= 0x5d;
    }
    return xorChars;
  }

  private static String decodeChars(char[] chars) {
    char passPhraseBase[] = { 0x4c, 0x41, 0x63, 0x21, 0x5d };

    int length = chars.length;
    for (int i=0;i < length;i++)
      chars[i] ^= passPhraseBase[i % passPhraseBase.length];
    return new String(chars).intern();
  }
}
