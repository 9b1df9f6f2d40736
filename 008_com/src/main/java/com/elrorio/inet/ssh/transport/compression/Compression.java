package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public abstract class Compression {

  public static final int COMPRESS_MODE = 1;
  public static final int DECOMPRESS_MODE = 2;

  private final String algorithm;

  private int mode;

  // shared counter, advanced by subclasses while AbstractEvent.switchFlag is set
  public static int updateCounter;

  protected Compression(String algorithm) {
    Assert.notNull(algorithm);
    this.algorithm = algorithm;
  }

  public void init(int mode) {
    int counter = updateCounter;
    Assert.isTrue(mode == COMPRESS_MODE || mode == DECOMPRESS_MODE, strings[1] + mode);

    this.mode = mode;
    if (counter != 0) {
      AbstractEvent.switchFlag = !AbstractEvent.switchFlag;
    }
  }

  public boolean isInitialized() {
    return mode != 0;
  }

  public abstract byte[] update(byte[] data) throws CompressionException;

  public String getAlgorithm() {
    return algorithm;
  }

  public int getMode() {
    return mode;
  }

  protected void assertInitialized() {
    if (!isInitialized()) {
      throw new IllegalStateException(strings[0]);
    }
  }

  public abstract byte[] update(byte[] data, int off, int len);

  private static char[] toChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 35;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {

      //decrypt
      chars[i] ^= (i % 5) == 0 ? 76 : (i % 5) == 1 ? 92 : (i % 5) == 2 ? 83 : (i % 5) == 3 ? 25 : 35;
    }

    return new String(chars).intern();
  }

  private static final String[] strings = {
      decodeString(toChars("")),
      decodeString(toChars(""))
  };

}
