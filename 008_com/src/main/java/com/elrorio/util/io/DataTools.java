package com.elrorio.util.io;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides methods for clients to read data from arbitrary source streams
 * by trying a number of readers in turn.
 */
public class DataTools {

  private static final String failureMessage = decodeString(decodeChars(""));

  /**
   * Tries each of the given readers on a fresh stream of the source until one of them
   * succeeds.
   *
   * @param source the data source.
   * @param readers the various reader possibilities.
   * @param <T> return type.
   * @return the structure.
   * @throws IOException if no reader succeeds.
   */
  public static <T> T read(DataSource source,DataReader<T>...readers) throws IOException {
    for(DataReader<T> reader : readers) {
      try {
        return restore(source,reader);
      }
      catch(Exception e) {
        if(FileSource.halted) break;
      }
    }
    throw new IOException(failureMessage);

  }

  private static <T> T restore(DataSource source,DataReader<T> reader) throws Exception {
    InputStream in = source.getInputStream();
    try {
      return reader.read(in);
    }
    finally {
      IOTools.close(in);
    }
  }

  private DataTools(){}

  static private char[] decodeChars(String value) {
    char[] c = value.toCharArray();
    if(c.length < 2)
      c[0] ^= (char)58;
    return c;
  }

  static private String decodeString(char[] encrypted) {
    char[] chars = encrypted;
    int len;
    for(int i = 0;i < ((len = chars.length)); i++) {
      switch(i % 5) {
        default:
            chars[i] = (char)(chars[i] ^ 58);
            break;

        case 0: 
            chars[i] = (char)(chars[i] ^ 61);
            break;

        case 1: 
            chars[i] = (char)(chars[i] ^ 120);
            break;

        case 2: 
            chars[i] = (char)(chars[i] ^ 103);
            break;

        case 3: 
            chars[i] = (char)(chars[i] ^ 39);
            break;
      }
    }

    return (new String(chars)).intern();
  }
}
