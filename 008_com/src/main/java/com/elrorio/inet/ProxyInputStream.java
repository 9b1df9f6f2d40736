package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements {@link #read()} and {@link #read(byte[], int, int)} using the supplied connection.
 */
public class ProxyInputStream extends InputStream {

  private final byte[] buffer = new byte[1];

  final AbstractConnection connection;

  /**
   * Instantiates with <code>connection</code>.
   *
   * @param connection connection impl
   */
  public ProxyInputStream(AbstractConnection connection) {
    this.connection = connection;
  }

  /**
   * {@inheritDoc}
   */
  public int read() throws IOException {
    int read;
    while ((read = read(buffer)) == 0) {
      // retry until data or end of stream
    }
    return read == -1 ? -1 : buffer[0] & 0xff;
  }

  /**
   * {@inheritDoc}
   */
  public int read(byte b[], int off, int len) throws IOException {
    Assert.isValidArray(b, off, len);
    return connection.readBytes(b, off, len);
  }
}
