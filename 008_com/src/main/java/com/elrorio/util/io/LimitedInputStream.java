/*
 * InputStream that passes reads to another stream but counts bytes with a Limit and returns -1
 * once the limit reports it is exceeded. The owner flag decides whether closing this stream also
 * closes the base.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.Limit;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

  protected final InputStream base;
  protected final Limit limit;
  protected final boolean owner;

  public LimitedInputStream(InputStream in,long threshold,boolean owner) {
    Assert.notNull(in);
    base = in;
    limit = new Limit(threshold);
    this.owner = owner;
  }

  public int available() throws IOException {
    // Reports no more than the remaining allowance, even if the base has more buffered.
    return (int)Math.min(limit.remained(),base.available());
  }

  public int read() throws IOException {
    if(limit.isExceeded()) return -1;
    int result = base.read();
    limit.increment();
    return result;
  }

  /**
   * The request is capped at the remaining allowance; example: with 10 bytes left and len 64, at
   * most 10 bytes are asked for, and only the count actually returned is added to the limit.
   */
  public int read(byte buf[],int off,int len) throws IOException {
    Assert.isValidArray(buf,off,len);
    if(limit.isExceeded()) return -1;
    int bytesToRead = (int)Math.min(limit.remained(),len);
    int result = base.read(buf, off, bytesToRead);
    if(result != -1) limit.increment(result);
    return result;
  }

  /**
   * When not the owner this is a no-op, leaving the caller's stream open for further use.
   */
  public void close() throws IOException {
    if(!owner) return;
    base.close();
  }

  public long remained() {
    return limit.remained();
  }

  public String toString() {
    return labels[2] + base +
      labels[0] + limit +
      labels[1] + owner +
      '}';
  }
  static private final String[] labels = {
    /* 0 */ decodeString(decodeChars("")),
    /* 1 */ decodeString(decodeChars("")),
    /* 2 */ decodeString(decodeChars(""))
  };

  static private char[] decodeChars(String value) {
    char[] c = value.toCharArray();
    if(c.length < 2)
      c[0] ^= (char)70;
    return c;
  }

  static private String decodeString(char[] encrypted) {
    char[] chars = encrypted;
    int len;
    for(int i = 0;i < ((len = chars.length)); i++) {
      switch(i % 5) {
        default:
            chars[i] = (char)(chars[i] ^ 70);
            break;

        case 0: 
            chars[i] = (char)(chars[i] ^ 32);
            break;

        case 1: 
            chars[i] = (char)(chars[i] ^ 13);
            break;

        case 2: 
            chars[i] = (char)(chars[i] ^ 51);
            break;

        case 3: 
            chars[i] = (char)(chars[i] ^ 50);
            break;
      }
    }

    return (new String(chars)).intern();
  }
}
