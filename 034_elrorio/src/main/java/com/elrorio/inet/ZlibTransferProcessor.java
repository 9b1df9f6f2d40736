/*
 * Copies character data between streams, optionally deflating or inflating it, and reports each
 * transfer to a TransferMonitor. send reads the source with the platform default charset and
 * writes with the configured encoding, deflating when compressed. receive inflates the input when
 * compressed, decodes it with the configured encoding and writes with the default charset. When
 * mode equals ENCODED_STRINGS[3], StreamCompressor processes the characters; otherwise
 * ReplacingCopier gets mode and that string in opposite order for each direction. Failures are
 * caught and passed to the monitor rather than thrown.
 */
package com.elrorio.inet;

import com.elrorio.inet.protocol.TransferMonitor;
import com.elrorio.inet.protocol.TransferProcessor;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class ZlibTransferProcessor implements TransferProcessor {
  private final String encoding;
  private final String mode;
  private final int bufferSize;
  private final boolean compressed;
  private final int blockSize;

  public ZlibTransferProcessor(String encoding, String mode, int bufferSize, boolean compressed, int blockSize) {
    Assert.isValidString(encoding);
    this.encoding = encoding;
    Assert.isValidString(mode);
    this.mode = mode;
    // bufferSize sizes both buffered wrappers and blockSize is passed to the processing helpers;
    // both must be greater than zero.
    Assert.greater(bufferSize, 0L, ENCODED_STRINGS[1]);
    this.bufferSize = bufferSize;
    this.compressed = compressed;
    Assert.greater(blockSize, 0L, ENCODED_STRINGS[2]);
    this.blockSize = blockSize;
  }

  public ZlibTransferProcessor(boolean compressed) {
    // mode is read from the system property named by ENCODED_STRINGS[0] and is then checked like
    // an explicit argument.
    this(DEFAULT_ENCODING, System.getProperty(ENCODED_STRINGS[0]), DEFAULT_BUFFER_SIZE, compressed, DEFAULT_BLOCK_SIZE);
  }

  public ZlibTransferProcessor() {
    this(false);
  }

  public boolean isTextMode() {
    return true;
  }

  public void send(InputStream source, OutputStream destination, TransferMonitor monitor) {
    long bytes = 0L;
    Throwable error = null;
    try {
      // Input is buffered but never inflated on send, and the reader uses the platform default
      // charset because no charset is passed.
      InputStreamReader reader = new InputStreamReader(wrapInput(source, false));
      OutputStream output = wrapOutput(destination, compressed);
      OutputStreamWriter writer = new OutputStreamWriter(output, encoding);
      if (mode.equals(ENCODED_STRINGS[3])) {
        new StreamCompressor(this, reader, writer, monitor, blockSize).process();
      } else {
        new ReplacingCopier(this, reader, writer, monitor, mode, ENCODED_STRINGS[3], blockSize).process();
      }
      // Required because only the source is closed on send: a DeflaterOutputStream keeps
      // compressed data until finish, so skipping this step would leave the destination without
      // its tail.
      finishOutput(output);
    } catch (Throwable e) {
      error = e;
    } finally {
      IOTools.close(source);
      // Called exactly once per transfer, with a null error on success or the caught throwable
      // otherwise.
      monitor.transferCompleted(this, bytes, error);
    }
  }

  public void receive(InputStream source, OutputStream destination, TransferMonitor monitor) {
    long bytes = 0L;
    Throwable error = null;
    try {
      InputStreamReader reader = new InputStreamReader(wrapInput(source, compressed), encoding);
      OutputStreamWriter writer = new OutputStreamWriter(wrapOutput(destination, false));
      if (mode.equals(ENCODED_STRINGS[3])) {
        new StreamCompressor(this, reader, writer, monitor, blockSize).process();
      } else {
        new ReplacingCopier(this, reader, writer, monitor, ENCODED_STRINGS[3], mode, blockSize).process();
      }
    } catch (Throwable e) {
      error = e;
    } finally {
      // receive closes the destination, while send closes the source; the other stream is left
      // open.
      IOTools.close(destination);
      monitor.transferCompleted(this, bytes, error);
    }
  }

  /**
   * Buffering always comes first, so inflation reads from the buffer. The compressed parameter
   * shadows the field.
   */
  private InputStream wrapInput(InputStream stream, boolean compressed) {
    stream = new BufferedInputStream(stream, bufferSize);
    if (compressed) {
      stream = new InflaterInputStream(stream);
    }
    return stream;
  }

  private OutputStream wrapOutput(OutputStream stream, boolean compressed) {
    stream = new BufferedOutputStream(stream, bufferSize);
    if (compressed) {
      stream = new DeflaterOutputStream(stream);
    }
    return stream;
  }

  /**
   * finish writes the remaining deflated data without closing the underlying stream, and flush
   * then pushes the buffered bytes through.
   */
  private void finishOutput(OutputStream stream) throws IOException {
    if (stream instanceof DeflaterOutputStream) {
      ((DeflaterOutputStream) stream).finish();
    }
    stream.flush();
  }

  /**
   * Index 0 names the system property for the default mode, 1 and 2 are the assertion messages for
   * bufferSize and blockSize, and 3 is the mode value that selects StreamCompressor.
   */
  private static final String[] ENCODED_STRINGS = {
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
  };

  private static final String DEFAULT_ENCODING = decodeChars(toEncodedChars(""));
  private static final int DEFAULT_BUFFER_SIZE = 8092;
  private static final int DEFAULT_BLOCK_SIZE = 1024;

  private static char[] toEncodedChars(String source) {
    char[] encodedChars = source.toCharArray();
    if (encodedChars.length < 2) {
      encodedChars[0]^=68;
    }
    return encodedChars;
  }

  private static String decodeChars(char[] encodedChars) {
    for (int i = 0, n=encodedChars.length; i < n; i++) {
      switch(i%5) {
        case 0:  encodedChars[i]^=94; break;
        case 1:  encodedChars[i]^=52; break;
        case 2:  encodedChars[i]^=95; break;
        case 3:  encodedChars[i]^=100; break;
        default: encodedChars[i]^=68;
      }
    }
    return new String(encodedChars).intern();
  }

}
