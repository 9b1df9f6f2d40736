package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RecordInputStream extends InputStream {
    private final ManagementLogQuery query;
    private final Connection connection;
    private final PreparedStatement statement;
    private final ResultSet resultSet;
    private final byte[] buffer;

    private byte[] currentBytes;
    private int offset;

    public RecordInputStream(ManagementLogQuery query, Connection connection, PreparedStatement statement, ResultSet
            resultSet) {
        this.query = query;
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
        int read = 0;
        while ((read = read(buffer, 0, 1)) == 0) { // NoSonar
            // ignore
        }
        return read != -1 ? buffer[0] & 255 : read; // NoSonar
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (null == currentBytes || offset == currentBytes.length) {
            advanceRecord();
        }

        if (currentBytes == null) {
            return -1;
        } else {
            int copied = Math.min(len, currentBytes.length - offset);
            ArrayUtil.copy(currentBytes, offset, b, off, copied);
            offset += copied;

            return copied;
        }
    }

    @Override
    public void close() throws IOException {
        ResourceUtils.close(resultSet, statement, connection);
    }

    private void advanceRecord() throws IOException {
        try {
            if (!resultSet.next()) {
                currentBytes = null;
            } else {
                currentBytes = toBytes(query.readRecord(resultSet));
                offset = 0;
            }
        } catch (Exception x) { // NoSonar
            throw StreamUtils.toIOException(x);
        }
    }

    private byte[] toBytes(ManagementLogRecord record) throws Exception {
        return ManagementLogFormatter.format(record).getBytes(StandardCharsets.UTF_8);
    }
}
