package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.audit.AuditEngine;
import com.elrorio.inet.mft.subsystems.audit.LogSearchRepository;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAuditStore extends JdbcRepository implements LogSearchRepository {

    public static final ObjectMapper mapper;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[23];
        int count = decode(strings, 0, "", 78);
        decode(strings, count, "", 66);
        STRINGS = strings;
        mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private final AuditEngine delegate;

    public JdbcAuditStore(DataSource dataSource, AuditEngine engine) {
        super(dataSource, STRINGS[8], STRINGS[16]);
        Parameters.assertNotNull(engine);
        delegate = engine;
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        delegate.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        delegate.stop();
    }

    @Override
    public boolean validate() throws WrappedException {
        return super.validate() && delegate.isRunning();
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[1]);
            delegate.reload();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    /** Copies all stored searches of this store into the given store within one transaction. */
    public void copyTo(JdbcAuditStore src) throws WrappedException {
        Connection destConnection = null;
        Connection destBufferConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            destConnection = getConnection();
            destBufferConnection = src.getConnection();
            destBufferConnection.setAutoCommit(false);
            statement = destConnection.createStatement();
            resultSet = statement.executeQuery(STRINGS[13]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = destBufferConnection.prepareStatement(STRINGS[22]);
                try {
                    preparedStatement.setString(1, resultSet.getString(STRINGS[19]));
                    preparedStatement.setString(2, resultSet.getString(STRINGS[2]));
                    preparedStatement.setLong(3, resultSet.getLong(STRINGS[18]));
                    preparedStatement.setBytes(4, resultSet.getBytes(STRINGS[21]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtils.close(preparedStatement);
                }
            }

            delegate.attachTo(src.delegate);
            destBufferConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, destConnection);
            JdbcUtils.close(destBufferConnection);
        }
    }

    @Override
    public void init() throws WrappedException {
        super.init();
        delegate.init();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        delegate.close();
    }

    @Override
    public List<String> listSearchNames(String search) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[20]);
            statement.setString(1, search);
            resultSet = statement.executeQuery();
            List<String> result = new LinkedList<String>();
            while (resultSet.next()) {
                result.add(resultSet.getString(STRINGS[0]));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<LogSearch> listSearches(String search) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[11]);
            statement.setString(1, search);
            resultSet = statement.executeQuery();
            List<LogSearch> result = new LinkedList<LogSearch>();
            while (resultSet.next()) {
                result.add(readSearch(resultSet));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<LogSearch> pageSearches(String search, PageRequest pageRequest) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selectionStatement = SelectionStatements.forRequest(pageRequest);
            int rows = countSearches(search, selectionStatement, connection);

            statement = connection.prepareStatement(STRINGS[7] +
                        selectionStatement.andFilterStatement() +
                        selectionStatement.orderStatement(),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, search);
            selectionStatement.setup(statement, 2);

            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<LogSearch> result = new LinkedList<LogSearch>();
            int count = pageRequest.count;
            for (int i = 0; i < count && resultSet.next(); ++i) {
                result.add(readSearch(resultSet));
            }
            return new Page<LogSearch>(pageRequest.recordIndex, rows, result);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public LogSearch getSearch(String search, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[4]);
            statement.setString(1, name);
            statement.setString(2, search);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readSearch(resultSet);
            }
            throw new NotFoundException(String.format(STRINGS[10], name));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<LogRecord> listRecords(String name, String search, int max) throws WrappedException {
        return delegate.listRecords(name, search, max);
    }

    @Override
    public RecordIterator openRecordIterator(String name, String search) throws WrappedException {
        return delegate.openRecordIterator(name, search);
    }

    @Override
    public LogSearch saveSearch(String search, LogSearch logSearch) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[17]);
            statement.setString(1, logSearch.getName());
            statement.setString(2, search);
            statement.setLong(3, logSearch.getDate().getTime());
            statement.setBytes(4, mapper.writeValueAsBytes(logSearch));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
        return logSearch;
    }

    @Override
    public void addRecord(String name, String search, LogRecord logRecord) throws WrappedException {
        delegate.writeRecord(name, search, logRecord);
    }

    @Override
    public void updateSearch(String search, LogSearch u) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[6]);
            statement.setLong(1, u.getDate().getTime());
            statement.setBytes(2, mapper.writeValueAsBytes(u));
            statement.setString(3, u.getName());
            statement.setString(4, search);
            int n = statement.executeUpdate();

            if (n == 0) {
                throw new NoRowsUpdatedException();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void clearSearches(String search) throws WrappedException {
        List<LogSearch> searches = listSearches(search);
        for (LogSearch s : searches) {
            if (!s.completed()) {
                s.stop(STRINGS[15]);
                updateSearch(search, s);
            }
        }
    }

    @Override
    public void resetSearch(String search, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[5]);
            statement.setString(1, name);
            statement.setString(2, search);
            statement.executeUpdate();
            delegate.deleteRecords(search, name);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void markSearchDone(String search, String name) throws WrappedException {
        delegate.deleteRecords(search, name);
    }

    @Override
    public void dropSearches(String group) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[3]);
            statement.setString(1, group);
            statement.executeUpdate();
            delegate.removeSearch(group);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        delegate.clear();
    }

    private boolean exists(String search, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[9]);
            statement.setString(1, search);
            statement.setString(2, name);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private int countSearches(String search, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(STRINGS[12] +
                selectionStatement.andFilterStatement());
            statement.setString(1, search);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return resultSet.getInt(1);
            } else {
                return 0;
            }
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private LogSearch readSearch(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(STRINGS[14]);
        return mapper.readValue(data, LogSearch.class);
    }

    /**
     * Fills the string table from a packed string whose segments are each preceded by their length;
     * returns the next free index.
     */
    private static int decode(String[] target, int index, String packed, int key) {
        int length = packed.length();
        int segmentLength = 4;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 26;
            case 1:
                return 83;
            case 2:
                return 7;
            case 3:
                return 79;
            case 4:
                return 25;
            case 5:
                return 94;
            default:
                return 52;
        }
    }
}
