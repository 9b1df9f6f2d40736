package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.DbUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class LogRecordInputStream extends InputStream {

    final ManagementLogStore outer;
    private final Connection connection;
    private final PreparedStatement statement;
    private final ResultSet resultSet;
    private final byte[] buffer;
    private byte[] data;
    private int position;

    public LogRecordInputStream(ManagementLogStore outer, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        this.outer = outer;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(statement);
        this.statement = statement;
        Parameters.assertNotNull(resultSet);
        this.resultSet = resultSet;
        buffer = new byte[1];
    }

    @Override
    public int read() throws IOException {
        String status;
        status = FlowMarker.get();
        while (true) {
            int read = read(buffer, 0, 1);
            while (read != 0) {
                if (status == null) {
                    return (read != -1) ? buffer[0] & 0xff : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (data == null || position == data.length) {
            loadNextRecord();
        }
        if (data == null) {
            return -1;
        }

        int readBytes = Math.min(length, data.length - position);
        ArrayUtils.copy(data, position, buffer, offset, readBytes);
        position += readBytes;
        return readBytes;
    }

    @Override
    public void close() throws IOException {
        DbUtils.close(resultSet, statement, connection);
    }
    
    private void loadNextRecord() throws IOException {
        try {
            if (resultSet.next()) {
                ManagementLogRecord logRecord = outer.readRecord(resultSet);
                data = recordToBytes(logRecord);
                position = 0;
            } else {
                data = null;
            }
        } catch (Exception e) {
            throw StreamUtils.wrap(e);
        }
    }
    
    private byte[] recordToBytes(ManagementLogRecord logRecord) throws Exception {
        String message = LogRecordFormatter.format(logRecord);
        return message.getBytes(StandardCharsets.UTF_8);
    }

}
