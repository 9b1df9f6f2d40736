package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * {@code OutputStream} derivative that uses an {@link Inflater} to decompress data that are written to it.
 *
 */
public class InflatingOutputStream extends OutputStream {

  private static final int DEFAULT_BUFFER_SIZE = 512;
  private static final int INPUT_CHUNK = 1;

  private final OutputStream out;
  private final Inflater inflater;
  private final byte[] outBuffer;
  private final byte[] singleByte;

  private boolean closed;

  public InflatingOutputStream(OutputStream out, Inflater inflater, int bufferSize) {
    Preconditions2.checkNotNull(out);
    this.out = out;

    Preconditions2.checkNotNull(inflater);
    this.inflater = inflater;

    outBuffer = new byte[bufferSize];
    singleByte = new byte[INPUT_CHUNK];
  }

  public InflatingOutputStream(OutputStream out, Inflater inflater) {
    this(out, inflater, DEFAULT_BUFFER_SIZE);
  }

  public InflatingOutputStream(OutputStream out) {
    this(out, new Inflater());
  }

  public void close() throws IOException {
    if (closed) return;
    try {
      flush();
      inflater.end();
    } finally {
      StreamUtils.closeQuietly(out);
      closed = true;
    }
  }

  public void flush() throws IOException {
    ensureOpen();
    if (!inflater.finished()) {
      try {
        while (!inflater.finished() && !inflater.needsInput()) {
          int inflated = inflater.inflate(outBuffer, 0, outBuffer.length);
          if (inflated < INPUT_CHUNK) {
            break;
          }
          out.write(outBuffer, 0, inflated);
        }
      } catch (DataFormatException e) {
        throw StreamUtils.toIOException(e);
      }
    }
    out.flush();
  }

  public void write(int b) throws IOException {
    singleByte[0] = (byte) b;
    write(singleByte, 0, INPUT_CHUNK);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    ensureOpen();
    try {
      for (; ; ) {
        if (inflater.needsInput()) {
          if (len < INPUT_CHUNK) {
            break;
          }

          int inputSize = Math.min(len, DEFAULT_BUFFER_SIZE);

          inflater.setInput(b, off, inputSize);

          off += inputSize;
          len -= inputSize;
        }

        int inflated = 0;
        do {
          inflated = inflater.inflate(outBuffer, 0, outBuffer.length);
          if (inflated > 0) {
            out.write(outBuffer, 0, inflated);
          }
        } while (inflated > 0);

        if (inflater.finished()) {
          break;
        }
        if (inflater.needsDictionary()) {
          throw new IOException(labels[1]);
        }
      }
    } catch (DataFormatException e) {
      throw StreamUtils.toIOException(e);
    }
  }

  private void ensureOpen() throws IOException {
    if (closed) {
      throw new IOException(labels[0]);
    }
  }

  private static final String[] labels = {
    decrypt(decode("")),
    decrypt(decode(""))};

  private static char[] decode(String value) {
    char chars[] = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '1';
    }
    return chars;
  }

  private static String decrypt(char chars[]) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? ']' : i % 5 == 1 ? '\u0004' : i % 5 == 2 ? 'E' : i % 5 == 3 ? '-' : '1';
    }
    return new String(chars).intern();
  }
}
