package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.event.AbstractEvent;

public final class NullCompression extends Compression {

  public static final String ALGORITHM = decodeString(toChars(""));


  public NullCompression() {
    super(ALGORITHM);
  }

  @Override
  public byte[] update(byte[] data) {
    return data;
  }

  @Override
  public byte[] update(byte[] data, int off, int len) {
    int counter = Compression.updateCounter;
    byte[] result = new byte[len];
    System.arraycopy(data, off, result, 0, result.length);
    if (AbstractEvent.switchFlag) {
      counter++;
      Compression.updateCounter = counter;
    }
    return result;
  }

  private static char[] toChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 38;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; length > i; i++) {

      //decrypt
      chars[i] ^= (i % 5) == 0 ? 101 : (i % 5) == 1 ? 67 : (i % 5) == 2 ? 61 : (i % 5) == 3 ? 3 : 38;
    }

    return new String(chars).intern();
  }
}
