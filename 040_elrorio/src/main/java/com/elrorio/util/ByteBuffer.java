package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ByteBuffer {
  
  private static final int DEFAULT_BUFFER_SIZE = 8096;

  private byte[] buffer;
  private int bytes;
  
  public ByteBuffer() {
    this(DEFAULT_BUFFER_SIZE);
  }
  
  public ByteBuffer(int noOfBytes) {
    buffer = new byte[noOfBytes];
    bytes = 0;
  }

  public ByteBuffer(byte[] data) {
    buffer = data;
    bytes += data.length;
  }

  public void append(ByteBuffer buf) {
    append(buf.toByteArray());
  }
  
  public void append(byte[] buf, int offset, int len) {
    if (buf != null) {
      expand(bytes + len);
      for (int i = 0; i < len; i++) {
        buffer[bytes++] = buf[offset + i];
      }
    }
  }
  
  public void append(byte[] buf) {
    if (buf != null) {
      append(buf, 0, buf.length);
    }
  }
  
  public void append(byte legalByte) {
    byte[] buf = new byte[1];
    buf[0] = legalByte;
    append(buf, 0, buf.length);
  }
  
  public void append(String s, Charset charset) {
    byte[] buf = null;
    if (s != null) {
      if (charset != null) {
        buf = s.getBytes(charset);
      } else {
        buf = s.getBytes(Charset.defaultCharset());
      }
      append(buf);
    }
  }
  
  public void append(char[] chars) {
    for (int i = 0;  i < chars.length; i++) {
      append(chars[i]);
    }
  }
  
  public void append(char legalChar) {
    append((byte) legalChar);
  }
  
  private void expand(int size) {
    if (size>buffer.length) {
      size = (int)(size * 1.1);
      byte[] tempBuf = new byte[size];
      System.arraycopy(buffer, 0, tempBuf, 0, bytes);
      buffer = tempBuf;
    }
  }
  
  public byte[] toByteArray() {
    byte[] tempBuf = new byte[bytes];
    System.arraycopy(buffer, 0, tempBuf, 0, bytes);
    return tempBuf;
  }
  
  /**
   * Returns the buffer content using the default Charset.
   * 
   * @return the buffer content as a String of default charset encoding
   *
   */
  @Override
  public String toString() {
    return new String(buffer, 0, bytes, Charset.defaultCharset());
  }
  
  /**
   * Returns the buffer content using the specified Charset.
   * 
   * @param charset - the Charset that is to be used.
   * @return the buffer as a String of the given charset encoding
   */
  public String toString(Charset charset) {
    return new String(buffer, 0, bytes, charset);
  }
  
  public int length() {
    return bytes;
  }
  
  public ByteBuffer getBuffer(int start, int end) {
    ByteBuffer retVal = null;
    try {
      byte[] buf = new byte[end - start];
      System.arraycopy(buffer, start, buf, 0, buf.length);
      retVal = new ByteBuffer(buf);
    } catch (Exception eab) {
      retVal = new ByteBuffer();
    }
    return retVal;
  }

  public ByteBuffer getBuffer(int start) {
    return getBuffer(start, bytes);
  }
  
  public int indexOf(byte legalByte, int offset) {
    byte[] match = new byte[1];
    match[0] = legalByte;
    return indexOf(match, offset);
  }
  
  public int indexOf(byte legalByte) {
    return indexOf(legalByte, 0);
  }
  
  public synchronized int indexOf(byte[] match, int offset) {
    int found = -1;
    int matchPos = 0;
    for (int i = offset; i < bytes; i++) {
      byte b = buffer[i];
      if(match[matchPos] == b) {
        matchPos++;
      } else if (matchPos != 0) {
        matchPos = 0;
        if (match[matchPos] == b) {
          matchPos++;
        }
      }
      if (matchPos == match.length) {
        found = i - match.length + 1;
        break;
      }
    }
    return found;
  }
  
  public int indexOf(byte[] match) {
    return indexOf(match, 0);
  }
  
  public int indexOf(String s, Charset charset, int offset) throws UnsupportedEncodingException {
    return indexOf(s.getBytes(charset), offset);
  }
  
  public boolean contains(byte[] match, boolean strict) {
    boolean retVal = false;
    if (strict) {
      retVal = indexOf(match) != -1;
    } else {
      for (int i = 0; i < match.length; i++) {
        if (indexOf(match[i]) != -1) {
          retVal = true;
          break;
        }
      }
    }
      
    return retVal;
  }

  public boolean contains(byte[] match) {
    return contains(match, false);
  }
  
  public int indexOf(String s, Charset charset) throws UnsupportedEncodingException {
    return indexOf(s, charset, 0);
  }


  public boolean startsWith(String s, Charset charset) throws UnsupportedEncodingException {
    return this.toString(charset).startsWith(s);
  }
  
  public boolean endsWith(String s, Charset charset) throws UnsupportedEncodingException {
    return this.toString(charset).endsWith(s);
  }
  
  public boolean equals(String s, Charset charset) throws UnsupportedEncodingException {
    return this.toString(charset).equals(s);
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
        return true;
    }
    if ((obj == null) || (this.getClass() != obj.getClass())) {
        return false;
    }
    ByteBuffer byteBuffer = (ByteBuffer)obj;
    return this.bytes == byteBuffer.bytes
           && Arrays.equals(this.buffer, byteBuffer.buffer);
  }
  
  @Override
  public int hashCode() {
    int result = Arrays.hashCode(this.buffer);
    result = 31 * result + this.bytes;
    return result;
  }
  
}
