package com.elrorio.inet.codec;

import com.elrorio.inet.model.CodedRecord;
import com.elrorio.inet.model.Model;
import com.elrorio.inet.model.RecordType;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CodedRecordCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
    RecordType type = RecordType.forCode(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in));
    long position = LongCodec.readBigEndianValue(in);

    return new CodedRecord(name, type, position);
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
    CodedRecord codedLoginAccount = (CodedRecord) value;

    ShortStringCodec.writeBigEndianValue(codedLoginAccount.name, StandardCharsets.UTF_8, out);
    ShortStringCodec.writeBigEndianValue(codedLoginAccount.type.code, StandardCharsets.UTF_8, out);
    LongCodec.writeBigEndianValue(codedLoginAccount.position, out);
  }
}
