package com.elrorio;

public class RingBuffer2 {

  private final int[] head;
  private int        count;
  private boolean      wrapped;

  public RingBuffer2(int size) {
    this.head = new int[size];
  }

  public void add(int value) {
    head[count++] = value;
    wrapIfFull();
  }

  public ReadableView snapshot() {
    return new BufferView(head, count, wrapped);
  }

  public int capacity() {
    return head.length;
  }

  public int size() {
    return wrapped ? head.length : count;
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  public void clear() {
    count = 0;
    wrapped = false;
  }

  private void wrapIfFull() {
    if (count >= head.length) {
      count = 0;
      wrapped = true;
    }
  }

  @Override
  public String toString() {
    return strings[1] + ArrayUtil.arrayToString(head) +
           strings[0] + count +
           strings[2] + wrapped +
           '}';
  }

  private static final String[] strings = new String[] {
    decode(decodeChars("")),
    decode(decodeChars("")),
    decode(decodeChars("")),
  };
  
  private static char[] decodeChars(String input) {
    char[] cs = input.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 24);
    }
    return cs;
  }

  private static String decode(char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      char d;
      switch (i % 5) {
        case 0:
          d = 65;
          break;
        case 1:
          d = 120;
          break;
        case 2:
          d = 10;
          break;
        case 3:
          d = 126;
          break;
        default:
          d = 24;
          break;
      }
      cs[i] = (char) (cs[i] ^ d);
    }
    return new String(cs).intern();
  }
  
}
