package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.util.Parameters;
import com.elrorio.util.JdbcUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DbRecordCursor implements RecordIterator {

    private final Connection connection;
    private final Statement statement;
    private final ResultSet resultSet;
    private final long totalRows;
    final DbLogStore repository;
    private long rowsRead;
    private static final String rowCountMessage;

    static {
        // Decodes the obfuscated string constant.
        char[] _chars = "".toCharArray();
        int _step = 0;
        do {
            int _key;
            switch (_step % 7) {
                case 0:
                    _key = 108;
                    break;
                case 1:
                    _key = 126;
                    break;
                case 2:
                    _key = 102;
                    break;
                case 3:
                    _key = 58;
                    break;
                case 4:
                    _key = 119;
                    break;
                case 5:
                    _key = 105;
                    break;
                default:
                    _key = 119;
                    break;
            }
            _chars[_step] = (char) (_chars[_step] ^ (114 ^ _key));
            _step++;
        } while (_step < _chars.length);
        rowCountMessage = new String(_chars).intern();
    }

    public DbRecordCursor(DbLogStore repository, Connection connection, Statement statement, ResultSet resultSet, long totalRows) {
        this.repository = repository;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(statement);
        this.statement = statement;
        Parameters.assertNotNull(resultSet);
        this.resultSet = resultSet;
        Parameters.assertGreaterOrEqual(totalRows, 0L, DbRecordCursor.rowCountMessage);
        this.totalRows = totalRows;
    }

    @Override
    public LogRecord next() throws IOException {
        try {
            if (!resultSet.next()) {
                return null;
            }
            LogRecord record = repository.readRecord(resultSet);
            rowsRead++;
            return record;
        } catch (Exception t) {
            throw new IOException(t);
        }
    }

    @Override
    public void close() {
        JdbcUtils.closeQuietly(resultSet, statement, connection);
    }

    @Override
    public int completenessPercents() {
        return (int) (totalRows != 0 ? rowsRead * 100 / totalRows : 0);
    }
}
