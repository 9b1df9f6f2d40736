package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyAttributeCodec implements DataCodec<Attribute2> {

  @Override
  public Attribute2 read(InputStream source) throws IOException {
    byte[] data = LengthPrefixIO.readBlock(source);
    return new KeyAttribute(data);
  }

  @Override
  public void write(Attribute2 attribute, OutputStream dest) throws IOException {
    KeyAttribute keyEntry = (KeyAttribute) attribute;
    LengthPrefixIO.writeBlock(keyEntry.data, dest);
  }
}
