package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedRecordCodec implements DataCodec<Attribute2> {

  private static final int headerSize = 3;

  @Override
  public Attribute2 read(InputStream source) throws IOException {
    int size = ByteCodec.readValue(source) & 0xff;
    int type = ByteCodec.readValue(source) & 0xff;
    if (size < headerSize)
      throw new IOException("Invalid record size: " + size);
    byte[] payload = StreamUtils.readFully(new byte[size - headerSize], source);
    return new IndexedBytes(type, payload);
  }

  @Override
  public void write(Attribute2 attribute, OutputStream dest) throws IOException {
    IndexedBytes record = (IndexedBytes) attribute;

    int size = headerSize + record.payload.length;
    ByteCodec.writeValue((byte) size, dest);
    ByteCodec.writeValue((byte) record.size, dest);
    dest.write(record.payload);
  }
}
