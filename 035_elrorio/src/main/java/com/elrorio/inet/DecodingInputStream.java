package com.elrorio.inet;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream filter that decompresses the data read from the underlying
 * input stream.
 */
public class DecodingInputStream
    extends FilterInputStream {

  /**
   * Decompressor for this stream.
   */
  protected final DecompressionState decoder;

  /**
   * Input buffer.
   */
  protected byte[] buffer;

  /**
   * <tt>true</tt> if the input stream has been closed.
   */
  private boolean closed = false;

  /**
   * <tt>true</tt> if the end of the compressed input has been reached.
   */
  private boolean eof = false;

  private boolean closeWrapped = true;

  /**
   * Default input buffer size.
   */
  protected static final int DEFAULT_BUFFER_SIZE = 512;

  /**
   * <tt>true</tt> if this stream created its decompressor and ends it on close.
   */
  protected boolean ownsDecoder = false;

  /**
   * Buffer for single-byte reads.
   */
  private byte[] singleByte = new byte[1];

  /**
   * Buffer used for skipping bytes.
   */
  private byte[] skipBuffer = new byte[512];

  private static final String[] messages;

  /**
   * Decodes the message table.
   */
  static {
    String[] table = new String[8];
    int index = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char step = 13;
    int pos = -1;
    String[] result;

    outer:
    while (true) {
      int c = 78;
      pos++;
      String s = encoded.substring(pos, pos + step);
      int mode = -1;

      while (true) {
        int jx = mode;
        int m = mode;
        char[] chars = s.toCharArray();
        int charCount = chars.length;
        int k = 0;
        int end = charCount;
        char[] chars1 = chars;
        int key = c;
        int mode1;
        if (charCount <= 1) {
          mode1 = 0;
        } else {
          mode1 = 1;
        }

        while (true) {
          if (mode1 == 0) {
            int n = key;
            char[] chars2 = chars1;
            int m1 = k;
            while (true) {
              char[] chars3 = chars2;
              int q = m1;
              int r = n;
              char ch = chars2[m1];
              int mask;
              switch (k % 7) {
                case 0:
                  mask = 57;
                  break;
                case 1:
                  mask = 103;
                  break;
                case 2:
                  mask = 8;
                  break;
                case 3:
                  mask = 91;
                  break;
                case 4:
                  mask = 97;
                  break;
                case 5:
                  mask = 38;
                  break;
                default:
                  mask = 112;
                  break;
              }
              chars3[q] = (char) (ch ^ (r ^ mask));
              k++;
              if (key != 0) {
                break;
              }
              n = key;
              chars2 = chars1;
              m1 = key;
            }
            mode1 = 1;
            continue;
          }
          int n = end;
          char[] chars2 = chars1;
          int r = key;
          end = n;
          if (n <= k) {
            String s1 = new String(chars1).intern();
            int q = end;
            switch (jx) {
              case 0:
                table[index++] = s1;
                if ((pos += step) < encodedLength) {
                  step = encoded.charAt(pos);
                  break;
                }
                result = table;
                break outer;
              default:
                table[index++] = s1;
                if ((pos += step) < encodedLength) {
                  step = encoded.charAt(pos);
                  continue outer;
                }
                encoded = "";
                encodedLength = encoded.length();
                step = 34;
                pos = -1;
                break;
            }
            c = 94;
            pos++;
            s = encoded.substring(pos, pos + step);
            mode = 0;
            break;
          }
          mode1 = 0;
        }
      }
    }
    messages = result;
  }

  /**
   * Creates a new decompressor for the specified input stream.
   *
   * @param in input stream to read the compressed data from
   * @throws NullPointerException if <code>in</code> is <code>null</code>
   */
  public DecodingInputStream(InputStream in)
      throws IOException {
    this(in, false);
  }

  public DecodingInputStream(InputStream in, boolean validateHeader)
      throws IOException {
    this(in, new DecompressionState(validateHeader));
    ownsDecoder = true;
  }

  /**
   * Creates a new decompressor for the specified input stream.
   * Decompressed data will be read through the specified decompressor.
   *
   * @param in  input stream to read the compressed data from
   * @param def decompressor for this stream
   * @throws NullPointerException    if <code>in</code> or <code>def</code> is <code>null</code>
   */
  public DecodingInputStream(InputStream in, DecompressionState def)
      throws IOException {
    this(in, def, DEFAULT_BUFFER_SIZE);
  }

  /**
   * Creates a new decompressor for the specified input stream.
   * Decompressed data will be read through the specified decompressor.
   *
   * @param in   input stream to read the compressed data from
   * @param def  decompressor for this stream
   * @param size input buffer size
   * @throws NullPointerException    if <code>in</code> or <code>def</code> is <code>null</code>
   * @throws IllegalArgumentException if size is <= 0
   */
  public DecodingInputStream(InputStream in, DecompressionState def, int size)
      throws IOException {
    this(in, def, size, true);
  }

  /**
   * Creates a new decompressor for the specified input stream.
   * Decompressed data will be read through the specified decompressor.
   *
   * @param in           input stream to read the compressed data from
   * @param def          decompressor for this stream
   * @param size         input buffer size
   * @param closeWrapped whether closing this stream also closes <code>in</code>
   * @throws NullPointerException    if <code>in</code> or <code>def</code> is <code>null</code>
   * @throws IllegalArgumentException if size is <= 0
   */
  public DecodingInputStream(InputStream in, DecompressionState def, int size, boolean closeWrapped)
      throws IOException {
    super(in);
    if (in == null || def == null) {
      throw new NullPointerException();
    } else if (size <= 0) {
      throw new IllegalArgumentException(messages[6]);
    }
    this.decoder = def;
    buffer = new byte[size];
    this.closeWrapped = closeWrapped;
  }

  /**
   * Reads a single byte of decompressed data. Blocks until some
   * input can be decompressed. The byte read
   * is zero-extended to an int, thus ensuring that it is
   * always positive, with the exception that -1 is used
   * to indicate that the end of stream has been reached.
   *
   * @return a byte of decompressed data or -1 if the end of stream
   * was reached
   * @throws IOException if the input stream is closed or an input stream problem occurs.
   */
  @Override
  public int read()
      throws IOException {
    if (closed) {
      throw new IOException(messages[0]);
    }
    if (read(singleByte, 0, 1) == -1) {
      return -1;
    }
    return singleByte[0] & 0xff;
  }

  /**
   * Reads a block of decompressed data into the specified buffer.  Blocks
   * until some input can be decompressed.
   *
   * @param data array to hold the uncompressed data
   * @param off  position in the array to put decompressed data
   * @param len  maximum number of uncompressed bytes to read
   * @return the number of bytes read, or -1 if the end of the
   * compressed input stream is reached
   * @throws NullPointerException      if <code>data</code> is null
   * @throws IndexOutOfBoundsException if any indexing parameter (<code>off</code>, <code>len</code>) is
   *                                   negative, or if <code>len &gt;</code> (<code>data.length - off</code>)
   * @throws IOException               if the input stream is closed, if corrupted data is
   *                                   detected or if the underlying input stream's read() method fails
   */
  @Override
  public int read(byte[] data, int off, int len)
      throws IOException {
    final com.elrorio.util.Preconditions[] unpacking = Unpacker.isUnpacking();

    if (closed) {
      throw new IOException(messages[0]);
    } else if (data == null) {
      throw new NullPointerException();
    } else if (off < 0 || len < 0 || len > data.length - off) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      return 0;
    } else if (eof) {
      return -1;
    }

    int bytes = 0;
    decoder.setOutput(data, off, len);

    while (!eof) {
      int available = decoder.availableIn;
      if (unpacking != null) {
        return available;
      }
      if (available == 0) {
        fill();
      }

      int error = decoder.inflate(0);
      bytes += decoder.nextOutIndex - off;
      off = decoder.nextOutIndex;

      switch (error) {
        case -3:
          throw new IOException(decoder.message);
        case 1:
        case 2:
          eof = true;
          if (error == 2) {
            return -1;
          }
          break;
        default:
          break;
      }

      if (decoder.availableOut == 0 || unpacking != null) {
        break;
      }
    }

    return bytes;
  }

  /**
   * Returns the number of uncompressed bytes that can be read without
   * blocking.
   *
   * @return 0 after the end of the compressed data was reached, otherwise 1
   * @throws IOException if the input stream is closed.
   */
  @Override
  public int available()
      throws IOException {
    if (closed) {
      throw new IOException(messages[1]);
    }
    return eof ? 0 : 1;
  }

  /**
   * Skips specified number of bytes of uncompressed data.
   *
   * @param n number of bytes to skip
   * @return the actual number of bytes skipped.
   * @throws IllegalArgumentException if <code>n</code> is negative
   * @throws IOException if the input stream is closed or an input stream problem occurs.
   */
  @Override
  public long skip(long n)
      throws IOException {
    final com.elrorio.util.Preconditions[] unpacking = Unpacker.isUnpacking();

    if (n < 0) {
      throw new IllegalArgumentException(messages[3]);
    } else if (closed) {
      throw new IOException(messages[0]);
    }

    int len = (int) Math.min(n, Integer.MAX_VALUE);
    int total = 0;

    while (total < len) {
      int size = len - total;
      if (unpacking != null) {
        return size;
      }
      if (size > skipBuffer.length) {
        size = skipBuffer.length;
      }
      int count = read(skipBuffer, 0, size);
      if (count == -1) {
        eof = true;
        break;
      }
      total += count;
    }
    return total;
  }

  /**
   * Closes the stream. Ends the decompressor if this stream created it and
   * closes the underlying InputStream if requested at construction.
   */
  @Override
  public void close()
      throws IOException {
    if (!closed) {
      if (ownsDecoder) {
        decoder.end();
      }
      if (closeWrapped) {
        in.close();
      }
      closed = true;
    }
  }

  /**
   * Fills the decompressor's input buffer with more data from the
   * underlying stream.
   *
   * @throws IOException if the input stream is closed, the compressed data ends
   *                     unexpectedly or the underlying input stream's read() method fails
   */
  protected void fill()
      throws IOException {
    final com.elrorio.util.Preconditions[] unpacking = Unpacker.isUnpacking();

    if (closed) {
      throw new IOException(messages[0]);
    }
    int len = in.read(buffer, 0, buffer.length);
    if (len == -1) {
      if (decoder.state.wrap == 0 && !decoder.finished()) {
        // Supply a single zero byte when the input ends early
        buffer[0] = 0;
        len = 1;
      }
      if (len == -1 || unpacking != null) {
        if (decoder.state.expectedCheck != -1L) {
          throw new IOException(messages[2]);
        }
        throw new EOFException(messages[5]);
      }
    }
    decoder.setInput(buffer, 0, len, true);
  }

  /**
   * Always returns false.
   */
  @Override
  public boolean markSupported() {
    return false;
  }

  /**
   * Does nothing.
   */
  @Override
  public synchronized void mark(int readlimit) {
  }

  /**
   * Throws an IOException (this method is not supported).
   */
  @Override
  public synchronized void reset()
      throws IOException {
    throw new IOException(messages[4]);
  }

  public long getBytesIn() {
    return decoder.getTotalIn();
  }

  public long getBytesOut() {
    return decoder.getTotalOut();
  }

  /**
   * Returns the input bytes not yet consumed by the decompressor, or null if none remain.
   */
  public byte[] getOutput() {
    final DecompressionState decoder = this.decoder;

    if (decoder.availableIn <= 0) {
      return null;
    }
    byte[] output = new byte[decoder.availableIn];
    System.arraycopy(decoder.nextIn, decoder.nextInIndex, output,
        0, decoder.availableIn);
    return output;
  }

  /**
   * Runs the decompressor on empty buffers and then feeds it single bytes
   * from the underlying stream for as long as it still expects input.
   */
  public void finish() throws IOException {
    final byte[] empty = new byte[0];

    decoder.setInput(empty, 0, 0, false);
    decoder.setOutput(empty, 0, 0);
    decoder.inflate(0);
    if (!decoder.state.needsInput()) {
      return;
    }
    final byte[] buf = new byte[1];
    while (true) {
      if (in.read(buf) <= 0) {
        throw new IOException(messages[7]);
      }
      decoder.setInput(buf);
      int error = decoder.inflate(0);
      if (error != 0) {
        throw new IOException(decoder.message);
      }
      if (!decoder.state.needsInput()) {
        break;
      }
    }
  }

  public DecompressionState getInflater() {
    return decoder;
  }
}
