package com.elrorio.inet;

/**
 * Iterative accessor to a range of ports.<br/>
 * This keeps an internal pointer to the current port and returns successive
 * ports until arriving at the last.  The next time it is called, it starts
 * again over with the first port in the range.<br/>
 * Example: 1001-1003 would return 1001,1002,1003
 */
public class PortRange
{

  public final int min;
  public final int max;

  private int next;


  /**
   * Create a new range iterator.<br/>
   * This automatically starts the iterator at the beginning port in the range.
   *
   * @param min The first port in the range.
   * @param max The last port in the range inclusive.
   */
  public PortRange(int min, int max) {
    this.min = min;
    this.max = max;
    this.next = this.min;
  }

  /**
   * Returns the next port in the range.
   *
   * @return Port number between min and max inclusive.
   */
  public int nextPort() {
    int retval = next++;
    if (next > max) {
      next = min;
    }
    return retval;
  }

  /**
   * @return A summary description of this range instance with
   * current status of the iterator.
   */
  @Override
  public String toString() {
    return strings[2] +
           min +
           strings[1] +
           max +
           strings[0] +
           next +
           '}';
  }


  private static final String[] strings;

  static {
    String[] decoded = new String[3];
    int index = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 8;
    int pos = -1;
    while (true) {
      pos++;
      decoded[index++] = decrypt(25, toChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2a;
    }
    return chars;
  }

  private static String decrypt(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 125;
          break;
        case 1:
          mask = 60;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 63;
          break;
        case 4:
          mask = 30;
          break;
        case 5:
          mask = 91;
          break;
        default:
          mask = 42;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
