package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PrefixedByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesCodec implements DataCodec<Message> {

  @Override
  public Message read(InputStream is) throws IOException {
    byte[] data = PrefixedByteArrayCodec.readBytes(is);
    return new BytesMessage(data);
  }

  @Override
  public void write(Message message, OutputStream os) throws IOException {
    BytesMessage m = (BytesMessage) message;
    PrefixedByteArrayCodec.writeBytes(m.data, m.offset, m.length, os);
  }
}
