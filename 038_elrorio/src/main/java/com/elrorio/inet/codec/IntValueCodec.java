package com.elrorio.inet.codec;

import com.elrorio.inet.model.IntValue;
import com.elrorio.inet.model.Model;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    int number = IntCodec.readBigEndianValue(in);
    return new IntValue(number);
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
    IntCodec.writeBigEndianValue(((IntValue) value).value, out);
  }
}
