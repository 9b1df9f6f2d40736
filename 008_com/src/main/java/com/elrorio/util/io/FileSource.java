/*
 * DataSource over one File: permissions come from File.canRead and canWrite, and each stream
 * request opens a new java.io file stream that the caller must close. The nested Factory turns a
 * name string into a FileSource.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Concrete implementation of <code>{@link com.elrorio.util.io.DataSource}</code>
 * backed by a file.
 */
public class FileSource implements DataSource {

  protected final File file;

  /**
   * Static mutable flag shared across the process without synchronisation; other classes in this
   * package read it and JarWriter.DataSourceEntry changes it, so setting it alters their behaviour
   * too.
   */
  public static boolean halted;

  public FileSource(File file) {
    Assert.notNull(file);
    this.file = file;
  }

  public FileSource(String name) {
    this(new File(name));
  }

  public boolean writeAllowed() {
    return file.canWrite();
  }

  public boolean readAllowed() {
    return file.canRead();
  }

  public InputStream getInputStream() throws IOException {
    return new java.io.FileInputStream(file);
  }

  /**
   * The fully qualified name is needed because this package has its own FileOutputStream class;
   * the java.io constructor used here truncates an existing file rather than appending.
   */
  public OutputStream getOutputStream() throws IOException {
    return new java.io.FileOutputStream(file);
  }

  public File getFile() {
    return file;
  }

  /**
   * Factory producing file sources from file names.
   */
  public static class Factory implements DataSourceFactory<String> {
    /**
     * The argument is taken as a plain path for File, with no URL parsing.
     */
    public DataSource create(String url) throws CreationException {
      return new FileSource(url);      
    }

    public void dispose() {
    }
  }

  public String toString() {
    return prefix + file+  
      "";
  }
  private static final String prefix = decodeString(decodeChars(""));
  static private char[] decodeChars(String value) {
    char[] c = value.toCharArray();
    if(c.length < 2)
      c[0] ^= (char)6;
    return c;
  }

  static private String decodeString(char[] encrypted) {
    char[] chars = encrypted;
    int len;
    for(int i = 0;i < ((len = chars.length)); i++) {
      switch(i % 5) {
        default:
            chars[i] = (char)(chars[i] ^ 6);
            break;

        case 0: 
            chars[i] = (char)(chars[i] ^ 98);
            break;

        case 1: 
            chars[i] = (char)(chars[i] ^ 56);
            break;

        case 2: 
            chars[i] = (char)(chars[i] ^ 50);
            break;

        case 3: 
            chars[i] = (char)(chars[i] ^ 40);
            break;
      }
    }

    return (new String(chars)).intern();
  }
}
