package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.ArrayUtils;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer {

  private final List<byte[]> chunks;

  private int readOffset;
  private volatile int byteCount;
  private volatile boolean closedFlag;

  public ReadingBuffer() {
    this.chunks = new LinkedList<byte[]>();
  }

  public int available() {
    return byteCount;
  }

  public boolean empty() {
    return available() == 0;
  }

  public void put(byte[] chunk) {
    if (chunk.length == 0) {
      return;
    }

    chunks.add(chunk);
    byteCount += chunk.length;
  }

  public int read(byte[] buffer, int offset, int length) {
    if (empty()) {
      return closedFlag ? -1 : 0;
    } else {
      byte[] chunk = currentChunk();
      int readCount = Math.min(chunk.length - readOffset, length);

      ArrayUtils.copy(chunk, readOffset, buffer, offset, readCount);

      readOffset += readCount;
      byteCount -= readCount;

      return readCount;
    }
  }

  public void close() {
    closedFlag = true;
  }

  public boolean closed() {
    return closedFlag;
  }

  @Override
  public String toString() {
    return strings[2] + chunks + strings[1] + readOffset + strings[0] + byteCount + '}';
  }

  private byte[] currentChunk() {
    byte[] result = chunks.get(0);

    if (readOffset < result.length) {
      return result;
    }

    chunks.remove(0);
    readOffset = 0;

    return chunks.get(0);
  }

  private static final String[] strings;

  // The constants are packed as length-prefixed chunks in one encoded string
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = 12;
    int index = -1;
    while (true) {
      index++;
      decoded[count++] = decode(48, prepare(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(index);
    }

    strings = decoded;
  }

  private static char[] prepare(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x57;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int k = 0; k < chars.length; k++) {
      chars[k] ^= key ^ ((new int[]{12, 13, 15, 85, 81, 41, 87}))[k % 7];
    }
    return new String(chars).intern();
  }
}
