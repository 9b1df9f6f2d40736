package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawDataCodec implements DataCodec<DataRecord> {

  @Override
  public DataRecord read(InputStream in) throws IOException {
    byte[] bytes = StreamUtils.readAllBytes(in);
    return new RawRecord(bytes);
  }

  @Override
  public void write(DataRecord item, OutputStream out) throws IOException {
    RawRecord record = (RawRecord) item;
    RecordWriter.write(record.data, record.offset, record.length, out);
  }
}
