package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Counting InputStream
 *
 */
public class CountingInputStream extends InputStream {

  private final InputStream source;
  private long count;

  public CountingInputStream(InputStream source) {
    Preconditions2.checkNotNull(source);
    this.source = source;
  }

  public int read() throws IOException {
    int result = source.read();
    if (result != -1) {
      count++;
    }
    return result;
  }

  public int read(byte b[], int off, int len) throws IOException {
    int result = source.read(b, off, len);
    if (result != -1) {
      count += result;
    }
    return result;
  }

  public long skip(long n) throws IOException {
    long result = source.skip(n);
    count += result;
    return result;
  }

  public int available() throws IOException {
    return source.available();
  }

  public void close() throws IOException {
    source.close();
  }

  public void mark(int readLimit) {
    source.mark(readLimit);
  }

  public void reset() throws IOException {
    source.reset();
  }

  public boolean markSupported() {
    return source.markSupported();
  }

  public long getCount() {
    return count;
  }

  public String toString() {
    return labels[0] + source + labels[1] + count + '}';
  }

  private static final String[] labels = {
    decrypt(decode("")),
    decrypt(decode(""))};

  private static char[] decode(String value) {
    char chars[] = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= ' ';
    }
    return chars;
  }

  private static String decrypt(char chars[]) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? 'o' : i % 5 == 1 ? '-' : i % 5 == 2 ? 'v' : i % 5 == 3 ? 't' : ' ';
    }
    return new String(chars).intern();
  }
}
