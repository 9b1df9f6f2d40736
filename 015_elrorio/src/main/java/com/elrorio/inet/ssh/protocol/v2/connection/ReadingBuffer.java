package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.ByteArrays;

import java.util.LinkedList;
import java.util.List;

public class ReadingBuffer
{
  private final List<byte[]> buffers;
  private int readOffset;
  private volatile int byteCount;
  private volatile boolean endOfInput;
  
  public ReadingBuffer()
  {
    buffers = new LinkedList<>();
  }
  
  public int available()
  {
    return byteCount;
  }
  
  public boolean empty()
  {
    return byteCount == 0;
  }
  
  public void put(byte[] bytes)
  {
    int m = bytes.length;
    if (m == 0) {
      return;
    }
    buffers.add(bytes);
    byteCount += bytes.length;
  }
  
  public int read(byte[] bytes, int off, int len)
  {
    if (empty())
    {
      return endOfInput ? -1 : 0;
    }
    byte[] byteArray = currentChunk();
    
    int toRead = Math.min(byteArray.length - readOffset, len);
    ByteArrays.copy(byteArray, readOffset, bytes, off, toRead);
    readOffset += toRead;
    byteCount -= toRead;
    return toRead;
  }
  
  // drops the head chunk once fully read
  private byte[] currentChunk()
  {
    byte[] currentBuffer = buffers.get(0);
    if (readOffset < currentBuffer.length) {
      return currentBuffer;
    }
    buffers.remove(0);
    readOffset = 0;
    return buffers.get(0);
  }
  
  public void close()
  {
    endOfInput = true;
  }
  
  public boolean closed()
  {
    return endOfInput;
  }
  
  @Override
  public String toString()
  {
    return lookupStrings[0] + buffers + lookupStrings[1] + 
      readOffset + 
      lookupStrings[2] + byteCount + '}';
  }
  
  private static final String[] lookupStrings = new String[3];
  
  // string table, decoded at class load
  static
  {
    lookupStrings[0] = decode("");
    lookupStrings[1] = decode("");
    lookupStrings[2] = decode("");
  }
  
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 117; break;
      case 1: 
        key = 108; break;
      case 2: 
        key = 82; break;
      case 3: 
        key = 72; break;
      default: 
        key = 9;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
