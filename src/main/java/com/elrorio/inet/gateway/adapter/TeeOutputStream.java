package com.elrorio.inet.gateway.adapter;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <code>TeeOutputStream</code> writes bytes to both a primary output stream and a secondary backup buffer.
 * <p>
 * All {@code OutputStream} methods are delegated to the primary stream. Only {@code write(int)} and
 * {@code write(byte[], int, int)} are also forwarded to the backup buffer.
 * </p>
 */
public class TeeOutputStream extends OutputStream {

  private final OutputStream primary;
  private final ByteArrayOutputStream buffer;


  /**
   * Creates a <code>TeeOutputStream</code> instance
   * 
   * @param primary destination {@link OutputStream}
   * @param buffer backup {@link ByteArrayOutputStream}
   */
  public TeeOutputStream(OutputStream primary, ByteArrayOutputStream buffer) {
    checkNotNull(primary);
    this.primary = primary;

    checkNotNull(buffer);
    this.buffer = buffer;
  }


  @Override
  public void write(int b) throws IOException {
    primary.write(b);
    buffer.write(b);
  }


  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
    primary.write(bytes, offset, length);
    buffer.write(bytes, offset, length);
  }


  @Override
  public void flush() throws IOException {
    primary.flush();
  }


  @Override
  public void close() throws IOException {
    primary.close();
  }
}
