package com.elrorio.inet.as2.protocol.mime;

import java.io.IOException;

/**
 * Indicates that a message cannot be delivered due to its content.
 */
public class FormatException2 extends IOException {

  /** the bad value */
  public final String value;

  private static final long serialVersionUID = 4864832086676274678L;

  /** the per-position values mixed into the key when decoding */
  private static final int[] MASK = {71, 8, 114, 4, 26, 125, 107};

  /** message format */
  private static final String messageFormat;

  static {
    final char[] chars = "".toCharArray();
    int position = 0;
    do {
      chars[position] = (char) (chars[position] ^ (87 ^ MASK[position % 7]));
      position++;
    } while (position < chars.length);
    messageFormat = new String(chars).intern();
  }

  /**
   * Creates a new instantiation with the given elements.
   *
   * @param value the invalid value
   */
  public FormatException2(final String value) {
    super(String.format(messageFormat, value));
    this.value = value;
  }
}
