package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntegerAttributeCodec implements DataCodec<Attribute2> {

  @Override
  public Attribute2 read(InputStream source) throws IOException {
    int code = IntIO.readInt(source);
    return new IntCode(code);
  }

  @Override
  public void write(Attribute2 attribute, OutputStream dest) throws IOException {
    IntCode intCode = (IntCode) attribute;
    IntIO.writeInt(intCode.code, dest);
  }
}
