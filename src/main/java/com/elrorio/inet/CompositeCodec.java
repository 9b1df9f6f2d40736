package com.elrorio.inet;

import com.elrorio.Checks;
import com.elrorio.ReadWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompositeCodec implements ReadWriter<RuntimeFlags> {
  private final ReadWriter<RuntimeFlags> reader;
  private final ReadWriter<RuntimeFlags> writer;

  public CompositeCodec(ReadWriter<RuntimeFlags> reader, ReadWriter<RuntimeFlags> writer) {
    Checks.requireNonNull(reader);
    this.reader = reader;
    Checks.requireNonNull(writer);
    this.writer = writer;
  }

  @Override
  public RuntimeFlags read(InputStream is) throws IOException {
    return reader.read(is);
  }

  @Override
  public void write(RuntimeFlags message, OutputStream os)
    throws IOException {
    writer.write(message, os);
    os.flush();
  }

  public static int count;
}
