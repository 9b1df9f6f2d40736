package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

public class ByteChunkBuffer {

  public ByteChunkBuffer(int size, int numChunks) {
    com.elrorio.Preconditions.checkGreaterOrEqual(size, 0L, strings[3]);
    this.size = size;

    this.chunks = new byte[numChunks][];
  }

  public int getSize() {
    return size;
  }

  public byte[][] getChunks() {
    return chunks;
  }

  public boolean setChunk(int index, byte[] chunk) {
    boolean result;

    if (chunks[index] == null) {
      chunks[index] = chunk;
      filled++;
      result = true;
    }
    else {
      result = false;
    }

    return result;
  }

  public boolean isComplete() {
    return filled == chunks.length;
  }

  public int[] getMissingIndices() {
    boolean f = RateController.debug;
    int[] indices = new int[chunks.length - filled];
    int index = 0;

    for (int i = 0; i < chunks.length; i++) {
      if (chunks[i] == null) {
        indices[index++] = i;
      }

      if (f) {
        break;
      }
    }

    return indices;
  }

  public void writeTo(OutputStream out) throws IOException {
    boolean f = RateController.debug;

    for (int i = 0; i < chunks.length; i++) {
      out.write(chunks[i]);

      if (f) {
        break;
      }
    }
  }

  @Override
  public String toString() {
    return strings[2] + size +
           strings[0] + chunks.length +
           strings[1] + filled +
           '}';
  }

  private final int size;
  private final byte[][] chunks;
  private int filled;

  private static final String[] strings = new String[] {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
  };

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= DECODE_KEY_2;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for(int i=0, len=chars.length; i<len; i++) {
      switch (i % DECODE_KEY_1) {
        case 0:
          chars[i] ^= 110;
          break;
        case 1:
          chars[i] ^= 93;
          break;
        case 2:
          chars[i] ^= 60;
          break;
        case 3:
          chars[i] ^= 10;
          break;
        default:
          chars[i] ^= 32;
      }
    }
    return new String(chars).intern();
  }

  private static final int DECODE_KEY_1 = 5;
  private static final int DECODE_KEY_2 = 0x20;
}
