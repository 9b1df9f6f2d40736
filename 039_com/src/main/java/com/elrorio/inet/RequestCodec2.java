package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class RequestCodec2 extends AbstractMessageCodec {

  public RequestCodec2(DataCodec<Attribute2> attributeCodec) {
    super(attributeCodec);
  }

  @Override
  public Message3 read(InputStream source) throws IOException {
    int type = readUnsignedByte(source);
    int size = readUnsignedShort(source);
    byte[] nonce = readNonce(source);
    List<Attribute2> attributes = readAttributes(size, attributeCodec, source);
    return new RequestMessage(type, nonce, attributes);
  }

  @Override
  public void write(Message3 message, OutputStream dest) throws IOException {
    writeMessage((RequestMessage) message, attributeCodec, dest);
  }
}
