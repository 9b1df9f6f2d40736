package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ManagementLogRecordStream extends InputStream {

  private final Connection connection;
  private final PreparedStatement statement;
  private final ResultSet resultSet;
  private final byte[] singleByte;

  private byte[] currentRecordBytes;
  private int position;

  final ManagementLogRecordReader reader;

  public ManagementLogRecordStream(ManagementLogRecordReader managementLogRecordReader, Connection con, PreparedStatement stmt, ResultSet rst) {
    reader = managementLogRecordReader;
    Parameters.assertNotNull(con);
    connection = con;
    Parameters.assertNotNull(stmt);
    statement = stmt;
    Parameters.assertNotNull(rst);
    resultSet = rst;
    singleByte = new byte[1];
  }

  @Override
  public int read() throws IOException {
    int n;
    while ((n = read(singleByte, 0, 1)) == 0)
      continue;

    return n != -1 ? singleByte[0] & 0xff : -1;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (currentRecordBytes == null || position == currentRecordBytes.length)
      advanceRecord();

    if (currentRecordBytes == null)
      return -1;

    int copied = Math.min(len, currentRecordBytes.length - position);
    ArrayUtils.copy(currentRecordBytes, position, b, off, copied);
    position += copied;
    return copied;
  }

  @Override
  public void close() throws IOException {
    JdbcUtils.closeQuietly(resultSet, statement, connection);
  }

  private void advanceRecord() throws IOException {
    try {
      boolean hasRecord = resultSet.next();
      if (hasRecord) {
        currentRecordBytes = encodeRecord(reader.extractRecord(resultSet));
        position = 0;
      } else {
        currentRecordBytes = null;
      }
    } catch (Exception t) {
      throw StreamUtils.toIOException(t);
    }
  }

  private byte[] encodeRecord(ManagementLogRecord record) throws Exception {
    return ManagementLogCsvFormatter.toCsvLine(record).getBytes(StandardCharsets.UTF_8);
  }

}
