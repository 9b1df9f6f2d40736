package com.elrorio.inet;

import com.elrorio.ReadWriter;
import com.elrorio.util.io.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextMessageCodec implements ReadWriter<Message2> {
  @Override
  public Message2 read(InputStream is) throws IOException {
    String name = StringIo.readString(StandardCharsets.UTF_8, is);
    return new NamedOperation(name);
  }

  @Override
  public void write(Message2 message, OutputStream os) throws IOException {
    StringIo.writeString(((NamedOperation) message).name, StandardCharsets.UTF_8, os);
  }
}
