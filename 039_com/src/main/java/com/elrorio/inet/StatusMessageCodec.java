package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link DataCodec} implementation that creates an instance of {@link StatusMessage}.
 */
public class StatusMessageCodec implements DataCodec<Message4> {

  @Override
  public Message4 read(InputStream is) throws IOException {
    int status = ShortCodec.readBigEndianValue(is) & 0xFFFF;

    return new StatusMessage(status);
  }

  @Override
  public void write(Message4 message, OutputStream os) throws IOException {
    ShortCodec.writeBigEndianValue((short) ((StatusMessage) message).status, os);
  }
}
