package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class AbstractCipher {

  public static final int MODE_ENCRYPT = 1;
  public static final int MODE_DECRYPT = 2;

  private final String name;
  private int mode;

  protected AbstractCipher(String name) {
    Assert.notNull(name);
    this.name = name;
  }


  public abstract byte[] transform(byte[] data, int offset, int length);


  public abstract byte[] transform(byte[] data) throws CipherException;


  public void setMode(int mode) {
    int flag = debugFlag;
    Assert.isTrue(mode == MODE_ENCRYPT || mode == MODE_DECRYPT, strings[1] + mode);
    this.mode = mode;
    if (flag != 0)
      AbstractEvent.counter++;
  }


  public String getName() {
    return name;
  }


  public int getMode() {
    return mode;
  }


  public boolean isInitialized() {
    return mode != 0;
  }


  protected void checkInitialized() {
    if (!isInitialized())
      throw new IllegalStateException(strings[0]);
  }

  public static int debugFlag = 0;

  private static final String[] strings = new String[]{
      xorDecode(toCharKey("")),
      xorDecode(toCharKey(""))};

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x1;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 85 : j % 5 == 1 ? 95 : j % 5 == 2 ? 91 : j % 5 == 3 ? 1 : 1);
    }
    return new String(chars2).intern();
  }
}
