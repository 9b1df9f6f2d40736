package com.elrorio.inet.codec;

import com.elrorio.inet.model.Model;
import com.elrorio.inet.model.RecordType;
import com.elrorio.inet.model.TypedRecord;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TypedRecordCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
    long start = LongCodec.readBigEndianValue(in);
    long end = LongCodec.readBigEndianValue(in);
    RecordType type = RecordType.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in));

    return new TypedRecord(name, start, end, type);
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
    TypedRecord typedKey = (TypedRecord) value;

    ShortStringCodec.writeBigEndianValue(typedKey.name, StandardCharsets.UTF_8, out);
    LongCodec.writeBigEndianValue(typedKey.start, out);
    LongCodec.writeBigEndianValue(typedKey.end, out);
    ShortStringCodec.writeBigEndianValue(typedKey.type.code, StandardCharsets.UTF_8, out);
  }
}
