package com.elrorio.inet;

import com.elrorio.util.Checks;

public class KeyValuePair {

  public final String key;
  public final String value;

  public KeyValuePair(String key, String value) {
    Checks.notNull((Object) key);
    this.key = key;
    Checks.notNull((Object) value);
    this.value = value;
  }

	/**
	 * Returns string representation of this class instance.
	 *
	 * @return string representation of this class instance.
	 */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    return result.append(strings[0]).append(key).append('\'')
      .append(strings[1]).append(value).append('\'')
      .append('}').toString();
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    decodeSegments("", 14, 96, decoded, 0);
    strings = decoded;
  }

  // splits the text into segments, each one after the first prefixed by its length char, and decodes them
  private static int decodeSegments(String text, int firstLength, int seed, String[] target, int start) {
    int count = start;
    int length = firstLength;
    int position = -1;
    while (true) {
      position++;
      target[count++] = decode(text.substring(position, position + length), seed);
      position += length;
      if (position >= text.length()) {
        return count;
      }
      length = text.charAt(position);
    }
  }

  // each char is XORed with the seed and a key that repeats every seven positions
  private static String decode(String text, int seed) {
    char[] chars = text.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 88;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 57;
          break;
        case 4:
          key = 91;
          break;
        case 5:
          key = 4;
          break;
        default:
          key = 93;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
