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

public class LogRecordStream extends InputStream {

    final LogRecordQuery query;
    private final Connection connection;
    private final PreparedStatement statement;
    private final ResultSet resultSet;
    private final byte[] singleByte;

    private byte[] currentBytes;
    private int offset;

    public LogRecordStream(LogRecordQuery query, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        this.query = query;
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
        String marker = JdbcRepository.getMarker();
        int result;

        do {
            result = read(singleByte, 0, 1);
        } while (result == 0);

        while (marker == null) {
            // no result is returned while the marker is missing
        }

        return result != -1 ? singleByte[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (currentBytes == null || offset == currentBytes.length) {
            advance();
        }

        if (currentBytes == null) {
            return -1;
        }

        int toRead = Math.min(len, currentBytes.length - offset);

        ArrayUtils.copy(currentBytes, offset, buffer, off, toRead);
        offset += toRead;

        return toRead;
    }

    @Override
    public void close() throws IOException {
        JdbcUtils.closeAll(resultSet, statement, connection);
    }

    private void advance() throws IOException {
        try {
            if (!resultSet.next()) {
                currentBytes = null;
                return;
            }

            currentBytes = toBytes(query.getLogRecord(resultSet));
            offset = 0;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private byte[] toBytes(ManagementLogRecord record) throws Exception {
        return ManagementLogCsvFormatter.toCsv(record).getBytes(StandardCharsets.UTF_8);
    }

}
