package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ftp.codec.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * <p>
 * Transfer that escapes the byte 255 in the transferred data, terminates the
 * data with an end marker and optionally compresses it with deflate.
 * </p>
 */
public final class TelnetStreamFilter implements Transfer {

  /**
   * Default size of the buffers wrapping the transfer streams.
   */
  private static final int DEFAULT_BUFFER_SIZE = 8092;

  private final int bufferSize;
  private final boolean compress;
  private static final String ERROR_MESSAGE = xorDecode(toXorChars(""));

  /**
   * Create a TelnetStreamFilter which can be used for telnet transfers using
   * the default buffer size of 8092 bytes.
   *
   * @param compress if {@code true}, the transferred data is compressed;
   * otherwise, the data is only escaped.
   */
  public TelnetStreamFilter(boolean compress) {
    this(DEFAULT_BUFFER_SIZE, compress);
  }

  /**
   * Create a TelnetStreamFilter which can be used for telnet transfers using the
   * default buffer size of 8092 bytes. The data will be transferred without
   * compression.
   */
  public TelnetStreamFilter() {
    this(DEFAULT_BUFFER_SIZE, false);
  }

  /**
   * Create a TelnetStreamFilter which wraps the transfer streams with an internal
   * buffer of the given size and optionally compresses the transferred data.
   *
   * @param bufferSize the size of the internal buffer.
   * @param compress if {@code true}, the transferred data is compressed;
   * otherwise, the data is only escaped.
   */
  public TelnetStreamFilter(int bufferSize, boolean compress) {
    Assert.greater(bufferSize, 0L, ERROR_MESSAGE);
    this.bufferSize = bufferSize;
    this.compress = compress;
  }

  public boolean isRaw() {
    return false;
  }

  public void encode(InputStream is, OutputStream os, TransferListener tl) {
    long bytes = 0;
    Throwable cause = null;
    try {
      is = wrapInput(is, false);
      os = wrapOutput(os, compress);
      int b;
      while ((b = is.read()) != -1) {
        int increment = 1;
        // the byte 255 is escaped by doubling it
        if (b == 255) {
          os.write(255);
          ++increment;
        }
        os.write(b);
        bytes += increment;
        tl.dataTransferred(this, increment, bytes);
      }
      // end marker
      os.write(255);
      os.write(3);
      bytes += 2;
      tl.dataTransferred(this, 2, bytes);
      finish2(os);
    } catch (Throwable x) {
      cause = x;
    } finally {
      IOTools.close(is);
      tl.transferCompleted(this, bytes, cause);
    }
  }

  public void decode(InputStream is, OutputStream os, TransferListener tl) {
    long bytes = 0;
    Throwable cause = null;
    try {
      is = wrapInput(is, compress);
      os = wrapOutput(os, false);
      int inc;
      int b;
      inc = 0;
      while ((b = is.read()) != -1) {
        inc = 1;
        if (b == 255) {
          b = is.read();
          if (b == -1) {
            break;
          }
          ++inc;
          if (b == 1) {
            continue;
          }
          if (TelnetCodes.isEndMarker((char) b)) {
            break;
          }
        }
        os.write(b);
        bytes += inc;
        tl.dataTransferred(this, inc, bytes);
      }
      bytes += inc;
      tl.dataTransferred(this, inc, bytes);
      os.flush();
    } catch (Throwable x) {
      cause = x;
    } finally {
      IOTools.close(os);
      tl.transferCompleted(this, bytes, cause);
    }
  }

  private InputStream wrapInput(InputStream is, boolean compress) {
    is = new BufferedInputStream(is, bufferSize);
    return compress ? new InflaterInputStream(is) : is;
  }

  private OutputStream wrapOutput(OutputStream os, boolean compress) {
    os = new BufferedOutputStream(os, bufferSize);
    return compress ? new DeflaterOutputStream(os) : os;
  }

  private void finish2(OutputStream os) throws IOException {
    if (os instanceof DeflaterOutputStream)
      ((DeflaterOutputStream) os).finish();
    os.flush();
  }

  // Decodes the obfuscated string constant.
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2)
      c[0] ^= 86;
    return c;
  }

  private static String xorDecode(char[] s) {
    for (int i = 0, strings = s.length; strings > i; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 39;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 86;
          break;
      }
      s[i] ^= key;
    }
    return new String(s).intern();
  }
}
