package com.elrorio.inet.codec;

import com.elrorio.inet.model.IntMessage;
import com.elrorio.inet.model.Model;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    int number = IntCodec.readBigEndianValue(in);
    return new IntMessage(number);
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
    IntCodec.writeBigEndianValue(((IntMessage) value).value, out);
  }
}
