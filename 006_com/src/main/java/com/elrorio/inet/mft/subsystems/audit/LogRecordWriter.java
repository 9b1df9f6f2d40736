package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mftserver.adapter.LogRecordCodec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

public class LogRecordWriter implements LogRecordSink {

  private final OutputStream stream;

  public LogRecordWriter(OutputStream stream) {
    Parameters.assertNotNull(stream);
    this.stream = stream;
  }

  @Override
  public void write(LogRecord record) throws IOException {
    LogRecordCodec.writeRecord(record, stream);
  }

  @Override
  public void close() {
    StreamUtils.closeQuietly(stream);
  }

}
