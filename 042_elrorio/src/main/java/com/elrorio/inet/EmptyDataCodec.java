package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyDataCodec implements DataCodec<Payload> {

  @Override
  public Payload read(InputStream aInput) throws IOException {
    StreamUtil.readLine(aInput);
    return new NullValue();
  }

  @Override
  public void write(Payload aPayload, OutputStream aOutput) throws IOException {
    StreamUtil.writeNewline(aOutput);
  }

}
