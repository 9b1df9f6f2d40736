package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

/**
 * This class implements a stream filter for compressing data in the
 * "deflate" compression format.
 * 
 * @see Deflater
 */
public class CompressingInputStream extends InputStream {

  /** Default size of input and output buffers */
  private static final int DEFAULT_BUFFER_SIZE = 512;

  private static final int ONE_BYTE = 1;
  private static final int EOF = -1;

  private final InputStream source;
  private final Deflater deflater;
  private final byte[] inputBuffer;
  private byte[] oneByte;
  private boolean streamEnded;

  /**
   * Creates a new compressing input stream with the specified compressor,
   * using the specified buffer size.
   * 
   * @param source underlying input stream
   * @param deflater Compressor ("deflater")
   * @param bufferSize Compressor buffer size
   */
  public CompressingInputStream(InputStream source, Deflater deflater, int bufferSize) {
    Preconditions.checkNotNull(source);
    this.source = source;
    Preconditions.checkNotNull(deflater);
    this.deflater = deflater;
    this.inputBuffer = new byte[bufferSize];
    this.oneByte = new byte[ONE_BYTE];
  }

  /**
   * Creates a new compressing input stream with the specified compressor
   * and the default buffer size.
   * 
   * @param source underlying input stream
   * @param deflater Compressor ("deflater")
   */
  public CompressingInputStream(InputStream source, Deflater deflater) {
    this(source, deflater, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Creates a new compressing input stream with a default compressor
   * and the default buffer size.
   * 
   * @param source underlying input stream
   */
  public CompressingInputStream(InputStream source) {
    this(source, new Deflater());
  }

  /**
   * Closes this input stream and releases any system resources
   * associated with the stream.
   * 
   * @exception IOException if an I/O error has occurred
   */
  @Override
  public void close() throws IOException {
    try {
      deflater.end();
    } finally {
      StreamUtils.closeQuietly(source);
    }
  }

  /**
   * Compresses a byte of data from the input.
   * 
   * @return a byte of compressed data, or -1 if the end of the
   * compressed input stream is reached
   * 
   * @exception IOException If an I/O error occurs.
   */
  @Override
  public int read() throws IOException {
    return read(oneByte, 0, ONE_BYTE) == EOF ? EOF : (oneByte[0] & 0xFF);
  }

  /**
   * Compresses specified bytes to buffer.
   * 
   * @param buffer buffer to compress data into
   * @param offset offset within buffer
   * @param length length to compress
   * @return count of bytes compressed
   * 
   * @exception IOException If an I/O error occurs.
   */
  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    boolean breakLoop = ControlFlags.breakFlag;
    int total = 0;
    while (length > 0 && !deflater.finished()) {
      fillInput();
      int count = deflater.deflate(buffer, offset, length);
      total += count;
      offset += count;
      length -= count;
      if (breakLoop) break;
    }
    if (total == 0 && deflater.finished()) {
      streamEnded = true;
      total = EOF;
    }
    return total;
  }


  /**
   * Skips specified number of bytes in the compressed stream.
   * 
   * @param n the number of bytes to skip
   * @return the actual number of bytes skipped
   * 
   * @exception IOException If an I/O error occurs.
   */
  @Override
  public long skip(long n) throws IOException {
    boolean breakLoop = ControlFlags.breakFlag;
    if (oneByte.length < DEFAULT_BUFFER_SIZE) {
      oneByte = new byte[DEFAULT_BUFFER_SIZE];
    }
    int left = (int) Math.min(n, Integer.MAX_VALUE);
    long total = 0;
    while (left > 0) {
      int read = read(oneByte, 0, Math.min(left, oneByte.length));
      if (read < 0) break;
      total += read;
      left -= read;
      if (breakLoop) break;
    }
    return total;
  }

  /**
   * Always returns "1" as a number of bytes available for reading
   * (until the end of the stream is reached, which always returns "0").
   * 
   * <p>
   * Return value of "1" is not the correct number of bytes since underlying
   * compressor might buffer some number of input bytes. Truly correct value
   * can not be estimated.
   * 
   * @return bytes available for reading, 0 for "end of stream" or 1 otherwise
   */
  @Override
  public int available() throws IOException {
    return streamEnded? 0 : 1;
  }

  private void fillInput() throws IOException {
    if (deflater.needsInput()) {
      int read = source.read(inputBuffer, 0, inputBuffer.length);
      if (read > 0) {
        deflater.setInput(inputBuffer, 0, read);
      } else
      if (read < 0) {
        deflater.finish();
      }
    }
  }

}
