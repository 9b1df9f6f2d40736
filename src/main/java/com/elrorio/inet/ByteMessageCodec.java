package com.elrorio.inet;

import com.elrorio.ByteSerializer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteMessageCodec extends AbstractReply {

  @Override
  public SharedState read(InputStream istream) throws IOException {
    int code = ByteSerializer.readByte(istream) & 0xFF;
    checkCode(code);
    int value = ByteSerializer.readByte(istream) & 0xFF;
    return new ChannelId(value);
  }


  @Override
  public void write(SharedState state, OutputStream ostream) throws IOException {
    ChannelId message = (ChannelId) state;
    ByteSerializer.writeByte((byte) 1, ostream);
    ByteSerializer.writeByte((byte) message.value, ostream);
  }


}
