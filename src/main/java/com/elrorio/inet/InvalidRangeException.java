package com.elrorio.inet;

public class InvalidRangeException extends Exception {

  private static final long serialVersionUID = -200427962276303971L;
  private static final String messageFormat;

  // Decodes the packed message format.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 78;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 124;
          break;
        case 4:
          key = 10;
          break;
        case 5:
          key = 25;
          break;
        default:
          key = 15;
          break;
      }
      chars[index] = (char) (chars[index] ^ (79 ^ key));
      index++;
    } while (index < chars.length);
    messageFormat = new String(chars).intern();
  }

  public InvalidRangeException(int from, int to) {
    super(String.format(messageFormat, from, to));
  }

}
