package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ReplyCodec implements DataCodec<Message> {

  @Override
  public Message read(InputStream is) throws IOException {
    final String data = StringCodec2.readString(StandardCharsets.UTF_8, is);
    return new ReplyMessage(data);
  }

  @Override
  public void write(Message message, OutputStream os) throws IOException {
    StringCodec2.writeString(((ReplyMessage) message).data, StandardCharsets.UTF_8, os);
  }
}
