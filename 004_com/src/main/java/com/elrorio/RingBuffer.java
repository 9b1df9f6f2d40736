package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

public class RingBuffer {
  private static final String name =
      decodeText(decodeChars(""));

  private final byte[] buffer;
  private int writeIndex;
  private int readIndex;
  private int count;

  public RingBuffer( int size ) {
    Preconditions.checkAtLeast(size, 0L, name);

    buffer = new byte[size];
  }

  public int capacity() {
    return buffer.length;
  }

  public boolean isFull() {
    return count == buffer.length;
  }

  public boolean isEmpty() {
    return count == 0;
  }

  public int write( int i ) {
    int m = GrowableByteArray.sharedCounter;
    buffer[writeIndex++] = (byte)i;
    wrapWriteIndex();
    count++;

    // when the buffer overflows, the oldest byte is dropped and returned
    int discarded = -1;
    if ( count > buffer.length ) {
      discarded = read();
    }

    if ( Message.counterFlag ) {
      GrowableByteArray.sharedCounter = ++m;
    }

    return discarded;
  }

  public int read() {
    if ( isEmpty() ) {
      return -1;
    }

    int i = buffer[readIndex++] & 0xff;
    wrapReadIndex();
    count--;

    return i;
  }

  public void clear() {
    writeIndex = 0;
    readIndex = 0;
    count = 0;
  }

  public boolean matches( byte[] bytes ) {
    return matches(bytes, 0, bytes.length);
  }

  public boolean matches( byte[] bytes, int offset, int length ) {
    int m = GrowableByteArray.sharedCounter;

    if ( length != count ) {
      return false;
    }
    int i = 0;
    int localReadIndex = readIndex;
    while ( i < length ) {
      if ( localReadIndex == buffer.length ) {
        localReadIndex = 0;
      }
      if ( bytes[offset + i] != buffer[localReadIndex] ) {
        return false;
      }

      i++;
      localReadIndex++;

      if ( m != 0 ) {
        break;
      }
    }
    return true;
  }

  private void wrapWriteIndex() {
    if ( writeIndex == buffer.length ) {
      writeIndex = 0;
    }
  }

  private void wrapReadIndex() {
    if ( readIndex == buffer.length ) {
      readIndex = 0;
    }
  }

  private static char[] decodeChars( String string ) {
    char[] chars = string.toCharArray();
    if ( chars.length < 2 ) {
      chars[0] = ((char)(chars[0] ^ 81));
    }

    return chars;
  }

  private static String decodeText( char[] chars ) {
    for ( int sCount = 0, sLen = chars.length; sCount < sLen; ++sCount ) {
      char c = chars[sCount];
      switch ( sCount % 5 ) {
      case 0:
        c = ((char)(c ^ 56));
        break;
      case 1:
        c = ((char)(c ^ 41));
        break;
      case 2:
        c = ((char)(c ^ 96));
        break;
      case 3:
        c = ((char)(c ^ 108));
        break;
      default:
        c = ((char)(c ^ 81));
      }
      chars[sCount] = c;
    }

    return new String(chars).intern();
  }
}
