package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NoticeCodec implements DataCodec<Message> {

  @Override
  public void write(Message message, OutputStream os) throws IOException {
    StringCodec2.writeString(((TextMessage) message).text, StandardCharsets.UTF_8, os);
  }

  @Override
  public Message read(InputStream is) throws IOException {
    final String text = StringCodec2.readString(StandardCharsets.UTF_8, is);
    return new TextMessage(text);
  }
}
