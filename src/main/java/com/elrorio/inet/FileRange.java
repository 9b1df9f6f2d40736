package com.elrorio.inet;

import static com.elrorio.ArgumentChecks.checkArgument;
import static com.elrorio.ArgumentChecks.requireNonNull;

/**
 * A named file range; start and end are either both set or both null.
 */
public class FileRange {
  /** File name. */
  public final String name;

  /** Start offset, or null together with the end offset. */
  public final Long start;

  /** End offset, or null together with the start offset. */
  public final Long end;

  /** The file size, or null. */
  public final Long size;

  /**
   * Creates a named file range.
   *
   * @param name  the file name.
   * @param start the start offset, or null if end is null too.
   * @param end   the end offset, or null if start is null too.
   * @param size  the file size, or null for unknown.
   */
  public FileRange(String name, Long start, Long end, Long size) {
    requireNonNull((Object) name);

    this.name = name;

    checkArgument((start == null && end == null) || (start != null && end != null),
                  messages[0]);
    this.start = start;
    this.end = end;
    this.size = size;
  }

  @Override
  public String toString() {
    return messages[1] + name + '\'' + messages[3] + start + messages[2] +
           end + messages[4] + size + '}';
  }

  private static final String[] messages = new String[] {
      /*(0)*/ xorDecode(toXorChars("")),
      /*(1)*/ xorDecode(toXorChars("")),
      /*(2)*/ xorDecode(toXorChars("")),
      /*(3)*/ xorDecode(toXorChars("")),
      /*(4)*/ xorDecode(toXorChars(""))};

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x5f;
    return array;
  }

  private static String xorDecode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 44;
          break;
        case 1:
          byteArray[i] ^= 74;
          break;
        case 2:
          byteArray[i] ^= 16;
          break;
        case 3:
          byteArray[i] ^= 86;
          break;
        default:
          byteArray[i] ^= 95;
      }
    }
    return new String(byteArray).intern();
  }
}
