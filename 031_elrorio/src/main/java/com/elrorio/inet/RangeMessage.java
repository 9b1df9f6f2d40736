package com.elrorio.inet;

/**
 * RangeMessage -- socket-layer message carrying a range start and end
 */
public class RangeMessage extends SocketEndpoint<SocketMessageHandler> {
  /** Start of the range. */
  public final int rangeStart;

  /** End of the range. */
  public final int rangeEnd;

  /**
   * Creates a range message.
   *
   * @param id   the message id.
   * @param rangeStart the start of the range.
   * @param rangeEnd   the end of the range.
   */
  public RangeMessage(int id, int rangeStart, int rangeEnd) {
    super(id);
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  @Override
  public void accept(SocketMessageHandler visitor) {
    visitor.visit(this);
  }

  @Override
  public String toString() {
    return labels[3] + id + labels[2] + localAddress + labels[0] + remoteAddress + labels[4]
        + rangeStart + labels[1] + rangeEnd + '}';
  }

  private static final String[] labels = new String[] {
      /*(0)*/ decode(toXorChars("")),
      /*(1)*/ decode(toXorChars("")),
      /*(2)*/ decode(toXorChars("")),
      /*(3)*/ decode(toXorChars("")),
      /*(4)*/ decode(toXorChars(""))
  };

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x32;
    return array;
  }
  
  private static String decode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 10;
          break;
        case 1:
          byteArray[i] ^= 50;
          break;
        case 2:
          byteArray[i] ^= 74;
          break;
        case 3:
          byteArray[i] ^= 95;
          break;
        default:
          byteArray[i] ^= 50;
      }
    }
    return new String(byteArray).intern();
  }
}
