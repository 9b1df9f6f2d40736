package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullDataCodec implements DataCodec<DataRecord> {
  @Override
  public DataRecord read(InputStream in) throws IOException {
    return new EmptyRecord();
  }

  @Override
  public void write(DataRecord item, OutputStream out) throws IOException {
    // do nothing
  }
}
