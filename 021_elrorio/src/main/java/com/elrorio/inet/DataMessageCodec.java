package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataMessageCodec implements MessageCodec3 {

  public int getType() {
    return 102;
  }

  public Class[] getMessageClasses() {
    return new Class[] {
      RawDataCommand.class
    };
  }

  public void write(TypedMessage message, OutputStream outputstream) throws IOException {
    RawDataCommand r = (RawDataCommand) message;
    LongIo.write(r.getId(), outputstream);
    BytesIo.write(r.getData(), outputstream);
  }

  public TypedMessage read(Session connection, InputStream inputstream) throws IOException {
    long l_0 = LongIo.read(inputstream);
    byte[] abyte = BytesIo.read(inputstream);
    return new RawDataCommand(connection, l_0, abyte);
  }

}
