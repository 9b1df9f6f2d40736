package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListCodec implements DataCodec<Message4> {

  @Override
  public Message4 read(InputStream source) throws IOException {
    List<String> data = ListIO.readList(source);
    return new HeaderMessage(data);
  }

  @Override
  public void write(Message4 message, OutputStream dest) throws IOException {
    ListIO.writeList(((HeaderMessage) message).entries, dest);
  }
}
