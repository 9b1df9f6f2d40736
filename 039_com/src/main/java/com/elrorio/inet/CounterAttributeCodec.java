package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CounterAttributeCodec implements DataCodec<Attribute2> {

  @Override
  public Attribute2 read(InputStream source) throws IOException {
    int code = IntIO.readInt(source);
    return new CounterAttribute(code);
  }

  @Override
  public void write(Attribute2 attribute, OutputStream dest) throws IOException {
    CounterAttribute counterAttribute = (CounterAttribute) attribute;
    IntIO.writeInt(counterAttribute.value, dest);
  }
}
