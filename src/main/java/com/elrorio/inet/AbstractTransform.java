package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class AbstractTransform {

  public static final int MODE_ENCRYPT = 1;
  public static final int MODE_DECRYPT = 2;

  protected AbstractTransform(String name) {
    Assert.notNull(name);
    this.name = name;
  }

  public void setMode(int mode) {
    boolean debug = debugEvents;

    Assert.isTrue(mode == MODE_ENCRYPT || mode == MODE_DECRYPT,
      strings[0] + mode);
    this.mode = mode;

    if (debug) {
      AbstractEvent.debug = !AbstractEvent.debug;
    }
  }

  public boolean isActive() {
    return mode != 0;
  }

  public abstract byte[] transform(byte[] buf)
      throws ChannelClosedException;

  public String getName() {
    return name;
  }

  public int getMode() {
    return mode;
  }

  protected void checkActive() {
    if (!isActive()) {
      throw new IllegalStateException(strings[1]);
    }
  }

  public abstract byte[] transform(byte[] buf, int offset, int len);

  private final String name;
  private int mode;

  public static boolean debugEvents;
  private static final String []strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

  private static char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 69));
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 125); break;
        case 1:  c = (char) (c ^ 127); break;
        case 2:  c = (char) (c ^ 39); break;
        case 3:  c = (char) (c ^ 121); break;
        default:  c = (char) (c ^ 69); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
