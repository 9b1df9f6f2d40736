package com.elrorio.inet;

import static com.elrorio.ArgumentChecks.requireNonNull;

import java.util.List;

/**
 * Carries a list of {@link FileEntry2} entries.
 */
public class ItemsMessage extends Data {
  /** The file entries. */
  public final List<FileEntry2> items;

  /**
   * Creates the message.
   *
   * @param items the file entries.
   */
  public ItemsMessage(List<FileEntry2> items) {
    requireNonNull(items);
    this.items = items;
  }

  @Override
  public String toString() {
    return prefix + items + '}';
  }

  private static final String prefix = xorDecode(toXorChars(""));

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x62;
    return array;
  }

  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 63;
          break;
        case 1:
          byteArray[i] ^= 2;
          break;
        case 2:
          byteArray[i] ^= 127;
          break;
        case 3:
          byteArray[i] ^= 64;
          break;
        default:
          byteArray[i] ^= 98;
      }
    }
    return new String(byteArray).intern();
  }
}
