package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DatabaseRecordIterator implements RecordIterator {

    private final Connection connection;
    private final Statement statement;
    private final ResultSet resultSet;
    private final long totalCount;
    private long recordsRead;
    final JdbcAuditStore2 store;
    private static final String countErrorMessage = decode("", 114);

    public DatabaseRecordIterator(
            JdbcAuditStore2 store2,
            Connection connection,
            Statement statement, ResultSet resultSet,
            long totalCount) {
        this.store = store2;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(statement);
        this.statement = statement;
        Parameters.assertNotNull(resultSet);
        this.resultSet = resultSet;
        Parameters.assertGreaterOrEqual(totalCount, 0L, countErrorMessage);
        this.totalCount = totalCount;
    }

    @Override
    public LogRecord next() throws IOException {
        try {
            if (!resultSet.next()) {
                return null;
            }
            LogRecord record = this.store.readRecord(resultSet);
            ++recordsRead;
            return record;
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void close() {
        JdbcUtils.closeQuietly(resultSet, statement, connection);
    }

    @Override
    public int completenessPercents() {
        return (int) (this.totalCount != 0 ? recordsRead * 100 / this.totalCount : 0);
    }

    // XORs each character with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
