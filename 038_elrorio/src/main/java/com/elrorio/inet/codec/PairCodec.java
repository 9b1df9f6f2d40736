package com.elrorio.inet.codec;

import com.elrorio.inet.model.Model;
import com.elrorio.inet.model.Pair;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PairCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    String first = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
    String second = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);

    return new Pair(first, second);
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
    Pair pair = (Pair) value;

    ShortStringCodec.writeBigEndianValue(pair.first, StandardCharsets.UTF_8, out);
    ShortStringCodec.writeBigEndianValue(pair.second, StandardCharsets.UTF_8, out);
  }
}
