package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlobAttributeCodec implements DataCodec<Attribute2> {

  @Override
  public Attribute2 read(InputStream source) throws IOException {
    byte[] data = LengthPrefixIO.readBlock(source);
    return new ByteChunk(data);
  }

  @Override
  public void write(Attribute2 attribute, OutputStream dest) throws IOException {
    ByteChunk block = (ByteChunk) attribute;
    LengthPrefixIO.writeBlock(block.data, dest);
  }
}
