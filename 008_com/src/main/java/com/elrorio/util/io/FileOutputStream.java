/*
 * OutputStream that writes into a file through RandomAccessFile from a chosen byte offset, without
 * buffering. The constructor seeks to the offset and cuts the file to that length, so earlier
 * bytes stay and later ones are dropped.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileOutputStream extends OutputStream {
  
  protected final RandomAccessFile file;

  /**
   * The second argument is used as the start position, not a size limit.
   */
  public FileOutputStream(String name,long length) throws IOException {
    this(new File(name),length);
  }

  /**
   * Example: position 100 on a 250-byte file keeps bytes 0 to 99 and writes from byte 100. If seek
   * or setLength fails, the file is closed before the exception is rethrown, so the handle is not
   * left open.
   */
  public FileOutputStream(File target,long position) throws IOException {
    Assert.notNull(target);
    file = new RandomAccessFile(target,accessMode);
    try {
      file.seek(position);
      file.setLength(position);
    }
    catch(IOException e) {
      close();
      throw e;          
    }
  }

  /**
   * Declares no IOException, so callers can close without handling one.
   */
  public void close() {
    IOTools.close(file);
  }

  public void write(int value) throws IOException {
    file.write(value);
  }

  public void write(byte[] b,int offset,int length) throws IOException {
    file.write(b,offset,length);
  }

  private static final String accessMode = decodeString(decodeChars(""));
  static private char[] decodeChars(String value) {
    char[] c = value.toCharArray();
    if(c.length < 2)
      c[0] ^= (char)74;
    return c;
  }

  static private String decodeString(char[] encrypted) {
    char[] chars = encrypted;
    int len;
    for(int i = 0;i < ((len = chars.length)); i++) {
      switch(i % 5) {
        default:
            chars[i] = (char)(chars[i] ^ 74);
            break;

        case 0: 
            chars[i] = (char)(chars[i] ^ 72);
            break;

        case 1: 
            chars[i] = (char)(chars[i] ^ 12);
            break;

        case 2: 
            chars[i] = (char)(chars[i] ^ 21);
            break;

        case 3: 
            chars[i] = (char)(chars[i] ^ 88);
            break;
      }
    }

    return (new String(chars)).intern();
  }
}
