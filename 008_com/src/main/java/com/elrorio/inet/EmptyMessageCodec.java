package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link UcHandler} messages, which carry no data.
 */
public class EmptyMessageCodec extends MessageCodec2 {

  /**
   * {@inheritDoc}
   */
  public Value read(InputStream in) throws IOException {
    return new UcHandler();
  }

  /**
   * {@inheritDoc}
   */
  public void write(Value message, OutputStream out) throws IOException {
    // nothing to write
  }
}
