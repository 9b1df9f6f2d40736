/*
 * Presents the rows of a JDBC result set as one continuous byte stream. Each row is read into a
 * record by the exporter, formatted to text and encoded as UTF-8, and its bytes are handed out in
 * order across read calls. advance moves to the next row only after the current row's bytes are
 * used up. close releases the result set, statement and connection together, so the stream owns
 * all three.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ResultSetInputStream extends InputStream {

    private final Connection connection;
    private final PreparedStatement statement;
    private final ResultSet resultSet;
    private final byte[] singleByte;

    /**
     * Bytes of the current row; null before the first read and after the last row.
     */
    private byte[] currentBytes;
    private int offset;

    final ManagementLogExporter exporter;

    public ResultSetInputStream(ManagementLogExporter exporter, Connection connection, PreparedStatement statement, ResultSet resultSet) {
        this.exporter = exporter;

        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(statement);
        this.statement = statement;
        Parameters.assertNotNull(resultSet);
        this.resultSet = resultSet;
        singleByte = new byte[1];
    }

    @Override
    public int read() throws IOException {
        // The bulk read returns 0 when a row formats to zero bytes, and the next call then
        // advances past that row, so looping skips empty rows.
        int r = 0;
        while (r == 0) {
            r = read(singleByte, 0, 1);
        }
        if (r != -1) {
            // Masking with 0xFF maps the signed byte to 0..255, so a byte of -1 is not taken as
            // end of stream.
            return singleByte[0] & 0xFF;
        }
        return r;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (currentBytes == null || offset == currentBytes.length) {
            advance();
        }
        if (currentBytes == null) {
            return -1;
        }
        // One call never spans two rows, so callers can get fewer than len bytes before the end.
        int length = Math.min(len, currentBytes.length - offset);
        ArrayUtils.copy(currentBytes, offset, buffer, off, length);
        offset += length;
        return length;
    }

    @Override
    public void close() throws IOException {
        JdbcResources.close(resultSet, statement, connection);
    }

    //
    // private
    //

    private void advance() throws IOException {
        try {
            if (!resultSet.next()) {
                currentBytes = null;
                return;
            }
            currentBytes = toBytes(exporter.readRecord(resultSet));
            offset = 0;
        } catch (Exception e) {
            // SQL and formatting failures are rethrown as IOException to fit the InputStream
            // contract.
            throw IoUtils.toIOException(e);
        }
    }

    private byte[] toBytes(ManagementLogRecord record) throws Exception {
        return ManagementLogFormatter.format(record).getBytes(StandardCharsets.UTF_8);
    }

}
