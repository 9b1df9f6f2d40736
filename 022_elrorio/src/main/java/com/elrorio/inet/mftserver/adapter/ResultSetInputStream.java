package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ResultSetInputStream extends InputStream {

    private final byte[] buffer;

    private final Connection connection;

    private final PreparedStatement statement;

    private final ResultSet resultSet;

    private final JdbcManagementLogAdapter owner;

    private byte[] current;

    private int position;

    {
        buffer = new byte[1];
    }

    public ResultSetInputStream(JdbcManagementLogAdapter handler, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        this.owner = handler;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(statement);
        this.statement = statement;
        Parameters.assertNotNull(resultSet);
        this.resultSet = resultSet;
    }

    @Override
    public int read() throws IOException {
        int mode = JdbcTable.getMode();
        while (true) {
            int n = read(this.buffer, 0, 1);
            while (n != 0) {
                if (mode != 0) {
                    return n != -1 ? this.buffer[0] & 0xFF : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (this.current == null || this.position == this.current.length) {
            loadNextRecord();
        }
        if (this.current == null) return -1;
        int count = Math.min(len, this.current.length - this.position);
        ArrayUtils.copy(this.current, this.position, b, off, count);
        this.position += count;
        return count;
    }

    @Override
    public void close() throws IOException {
        ResourceCloser.closeAll(this.resultSet, this.statement, this.connection);
    }

    private void loadNextRecord() throws IOException {
        try {
            if (!this.resultSet.next()) {
                this.current = null;
            } else {
                ManagementLogRecord rec = this.owner.readRecord(this.resultSet);
                this.current = toBytes(rec);
                this.position = 0;
            }
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private byte[] toBytes(ManagementLogRecord r) throws Exception {
        return LogRecordFormatter.toLogLine(r).getBytes(StandardCharsets.UTF_8);
    }
}
