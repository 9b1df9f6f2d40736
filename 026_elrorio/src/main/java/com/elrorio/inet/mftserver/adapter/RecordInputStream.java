package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.util.Buffers;
import com.elrorio.util.DbResources;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RecordInputStream extends InputStream {
    private final Connection connection;
    private final PreparedStatement statement;
    private final ResultSet resultSet;
    private final byte[] singleByte;

    private byte[] currentBytes;
    private int position;
    final ManagementLogDao owner;

    public RecordInputStream(ManagementLogDao owner, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        this.owner = owner;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(statement);
        this.statement = statement;
        Parameters.assertNotNull(resultSet);
        this.resultSet = resultSet;
        this.singleByte = new byte[1];
    }

    @Override
    public int read() throws IOException {
        while (true) {
            int read = read(singleByte, 0, 1);
            if (read != 0) {
                return read != -1 ? (int) (singleByte[0] & 0xFF) : -1;
            }
        }
    }

    @Override
    public int read(byte[] dst, int offset, int length) throws IOException {
        if (currentBytes == null || position == currentBytes.length)
            advance();

        if (currentBytes == null)
            return -1;

        length = Math.min(length, currentBytes.length - position);
        Buffers.copy(currentBytes, position, dst, offset, length);

        position += length;
        return length;
    }

    @Override
    public void close() throws IOException {
        DbResources.closeAll(resultSet, statement, connection);
    }

    private void advance() throws IOException {
        try {
            if (!resultSet.next()) {
                currentBytes = null;
            } else {
                currentBytes = toBytes(owner.readRecord(resultSet));
                position = 0;
            }
        } catch (Exception e) {
            throw StreamCloser.toIOException(e);
        }
    }

    private byte[] toBytes(ManagementLogRecord record) throws Exception {
        String formatted = LogRecordFormatter.format(record);
        return formatted.getBytes(StandardCharsets.UTF_8);
    }
}
