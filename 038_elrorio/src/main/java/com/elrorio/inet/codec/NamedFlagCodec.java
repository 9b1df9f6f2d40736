package com.elrorio.inet.codec;

import com.elrorio.inet.model.Model;
import com.elrorio.inet.model.NamedFlag;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class NamedFlagCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
    boolean flag = BooleanCodec.readValue(in);

    return new NamedFlag(name, flag);
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
    NamedFlag namedFlag = (NamedFlag) value;

    ShortStringCodec.writeBigEndianValue(namedFlag.name, StandardCharsets.UTF_8, out);
    BooleanCodec.writeValue(namedFlag.flag, out);
  }
}
