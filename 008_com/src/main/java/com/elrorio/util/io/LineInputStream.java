/*
 * Presents a LineReader as a byte stream: each fetched line is joined with the eol string, encoded
 * in the given charset into a buffer, and bytes are served from that buffer until it is used up,
 * then the next line is fetched. A null line from the reader marks the end, and reads return -1.
 */
package com.elrorio.util.io;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides the facilities to manage the provision of an <code>{@link java.io.InputStream}</code> in terms of bytes,
 * using an underlying line-oriented entity to resolve its effects.
 */
public class LineInputStream extends InputStream {

  private final LineReader base;
  private final String charset;
  private final String eol;

  /**
   * Encoded bytes of the current line; null before the first read and after the reader runs out.
   * index is the next byte to hand out.
   */
  private byte[] buffer;
  private int index;

  public LineInputStream(LineReader base,String charset,String eol) {
    Assert.notNull(base);
    this.base = base;
    Assert.isValidString(charset);
    this.charset = charset;
    Assert.notNull(eol);
    this.eol = eol;
  }

  /**
   * Only counts bytes left in the current line, so it is 0 before the first read even when more
   * lines exist.
   */
  public int available() throws IOException {
    return buffer != null ? buffer.length - index : 0;
  }

  public int read() throws IOException {
    adjustBuffer();
    // Masking with 0xFF maps signed bytes to 0 to 255, so a byte of value 0xFF is not mistaken for
    // the -1 end marker.
    return buffer != null ? buffer[index++] & 0xFF : -1;
  }

  /**
   * Returns at most the rest of the current line even if len is larger. Example: line "ab" with
   * eol "\n" in a one-byte-per-character charset gives 3 bytes, so a read with len 10 returns 3
   * and the next call loads the following line.
   */
  public int read(byte[] b,int off,int len) throws IOException {
    Assert.isValidArray(b,off,len);
    adjustBuffer();
    if(buffer == null)
      return -1;
    int bytesToRead = Math.min(len,available());
    ArrayTools.copy(buffer,index,b,off,bytesToRead);
    index += bytesToRead;
    return bytesToRead;
  }

  public void close() {
    base.close();
  }

  public String toString() {
    boolean debugging = FileSource.halted;
    String result = labels[2] + base +
    labels[0] + charset + '\'' +
    labels[1] + eol + '\'' +
    labels[5] + ArrayTools.toString(buffer) +
    labels[4] + index +
    labels[3] + super.toString();
    if(debugging) AbstractEvent.enabled = !AbstractEvent.enabled;
    return result;
  }

  /**
   * Fetches a new line only when none is loaded or the current one is fully consumed, and resets
   * index to 0 so reads start at its first byte.
   */
  private void adjustBuffer() throws IOException {
    if(buffer == null || index >= buffer.length) {
      String line = base.read();
      buffer = line != null ? StringTools.encode(line + eol,charset) : null;
      index = 0;
    }
  }
  static private final String[] labels = {
    /* 0 */ decodeString(decodeChars("")),
    /* 1 */ decodeString(decodeChars("")),
    /* 2 */ decodeString(decodeChars("")),
    /* 3 */ decodeString(decodeChars("")),
    /* 4 */ decodeString(decodeChars("")),
    /* 5 */ decodeString(decodeChars(""))
  };

  static private char[] decodeChars(String value) {
    char[] c = value.toCharArray();
    if(c.length < 2)
      c[0] ^= (char)86;
    return c;
  }

  static private String decodeString(char[] encrypted) {
    char[] chars = encrypted;
    int len;
    for(int i = 0;i < ((len = chars.length)); i++) {
      switch(i % 5) {
        default:
            chars[i] = (char)(chars[i] ^ 86);
            break;

        case 0: 
            chars[i] = (char)(chars[i] ^ 21);
            break;

        case 1: 
            chars[i] = (char)(chars[i] ^ 20);
            break;

        case 2: 
            chars[i] = (char)(chars[i] ^ 25);
            break;

        case 3: 
            chars[i] = (char)(chars[i] ^ 105);
            break;
      }
    }

    return (new String(chars)).intern();
  }
}
