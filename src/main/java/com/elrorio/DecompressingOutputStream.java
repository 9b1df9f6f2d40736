package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * This class implements a stream filter for decompressing data in the
 * "deflate" compression format.
 * 
 * @see Inflater
 */
public class DecompressingOutputStream extends OutputStream {
  
  /** Default size of input and output buffers */
  private static final int DEFAULT_BUFFER_SIZE = 512;

  private static final int ONE_BYTE = 1;

  private final OutputStream out;

  /** Decompressor for this filter */
  private final Inflater inflater;

  /** Output buffer for decompressed data */
  private final byte[] outputBuffer;

  /** Temporary storage for single-byte writes */
  private final byte[] oneByte;

  private boolean closed;

  /**
   * Creates a new decompressing output stream with the specified decompressor,
   * using the specified buffer size for output stream.
   * 
   * @param destination underlying output stream
   * @param inflater decompressor ("inflater")
   * @param bufferSize output buffer size
   */
  public DecompressingOutputStream(OutputStream destination, Inflater inflater, int bufferSize) {
    Preconditions.checkNotNull(destination);
    this.out = destination;
    Preconditions.checkNotNull(inflater);
    this.inflater = inflater;
    this.outputBuffer = new byte[bufferSize];
    this.oneByte = new byte[ONE_BYTE];
  }

  /**
   * Creates a new decompressing output stream with the specified decompressor,
   * using the default output buffer size.
   * 
   * @param destination output stream to write the decompressed data
   * @param inflater decompressor ("inflater")
   */
  public DecompressingOutputStream(OutputStream destination, Inflater inflater) {
    this(destination, inflater, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Creates a new decompressing output stream with a default decompressor,
   * using the default buffer size.
   * 
   * @param destination output stream to write the decompressed data
   */
  public DecompressingOutputStream(OutputStream destination) {
    this(destination, new Inflater());
  }

  /**
   * Closes this output stream and releases any system resources associated
   * with the stream.
   * 
   * @exception IOException if an I/O error has occurred
   */
  @Override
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

  /**
   * Flushes this decompressing output stream and forces any buffered
   * output bytes to be written out to the stream.
   * The flush method of DecompressingOutputStream first decompresses all
   * remaining input in the decompressor, then calls flush method of the
   * underlying output stream. All decompressed output then goes to the
   * destination stream.
   * 
   * @exception IOException if an I/O error has occurred
   */
  @Override
  public void flush() throws IOException {
    boolean breakLoop = ControlFlags.breakFlag;
    ensureOpen();
    if (!inflater.finished()) {
      try {
        while (!inflater.finished() && !inflater.needsInput()) {
          int n = inflater.inflate(outputBuffer, 0, outputBuffer.length);
          if (n < 1) break;
          out.write(outputBuffer, 0, n);
          if (breakLoop) break;
        }
      } catch (DataFormatException e) {
        throw StreamUtils.toIOException(e);
      }
    }
    out.flush();
  }

  /**
   * Writes a byte to the decompressing output stream.
   * 
   * @param value a byte to write
   * 
   * @exception IOException if an I/O error has occurred
   */
  @Override
  public void write(int value) throws IOException {
    oneByte[0] = (byte) value;
    write(oneByte, 0, ONE_BYTE);
  }

  /**
   * Writes an array of bytes to the decompressing output stream.
   * <p>
   * Bear in mind buffering may be present at the algorithm level,
   * so invocation of this method does not guarantee all or any of
   * the decompressed output will be written.
   * 
   * @param bytes a byte array to write
   * @param offset an offset within byte array
   * @param length a number of bytes to write
   * 
   * @exception IOException if an I/O error has occurred
   */
  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
    boolean breakLoop = ControlFlags.breakFlag;
    ensureOpen();
    try {
      do {
        if (inflater.needsInput()) {
          if (length < 1) {
            return;
          }
          int n = Math.min(length, DEFAULT_BUFFER_SIZE);
          inflater.setInput(bytes, offset, n);
          offset += n;
          length -= n;
        }
        int n;
        do {
          n = inflater.inflate(outputBuffer, 0, outputBuffer.length);
          if (n > 0) {
            out.write(outputBuffer, 0, n);
          }
        } while (n > 0);

        if (inflater.finished()) {
          return;
        }

        if (inflater.needsDictionary()) {
          throw new IOException(strings[0]);
        }
      } while (!breakLoop);
    } catch (DataFormatException e) {
      throw StreamUtils.toIOException(e);
    }
  }

  private void ensureOpen() throws IOException {
    if (closed) {
      throw new IOException(strings[1]);
    }
  }

  private static final String[] strings = {
      decodeString(obfuscatedChars("")).intern(),
      decodeString(obfuscatedChars("")).intern()};

  // String literal decoding
  private static char[] obfuscatedChars(String str) {
    char[] chars = str.toCharArray();
    if (1 > (chars.length - 1)) {
      chars[0] = (char) (chars[0] ^ 0x22);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for(int i = 0, len = chars.length; i < len; i++) {
      chars[i] = (char) (chars[i] ^ (switch(i % 5) {
          case 0: yield 0x60;
          case 1: yield 0x17;
          case 2: yield 0x3C;
          case 3: yield 0x45;
          default: yield 0x22;
      }));
    };
    return new String(chars).intern();
  }

}
