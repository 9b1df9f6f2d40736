package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.audit.AuditLogStore;
import com.elrorio.inet.mft.subsystems.audit.AuditLogWriter;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.RecordNotUpdatedException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAuditStore extends JdbcTable implements AuditLogStore {

    public static final ObjectMapper objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final AuditLogWriter delegate;

    public JdbcAuditStore(DataSource dataSource, AuditLogWriter delegate) {
        super(dataSource, strings[14], strings[13]);
        Parameters.assertNotNull(delegate);

        this.delegate = delegate;
    }

    @Override
    public void createTable() throws OperationException {
        super.createTable();

        delegate.createTable();
    }

    @Override
    public void initialize() throws OperationException {
        super.initialize();

        delegate.start();
    }

    @Override
    public void clear() throws OperationException {
        super.clear();

        delegate.clear();
    }

    @Override
    public void install() throws OperationException {
        super.install();

        delegate.stop();
    }

    @Override
    public void dropTable() throws OperationException {
        super.dropTable();

        delegate.dropTable();
    }

    @Override
    public boolean exists() throws OperationException {
        return super.exists() && delegate.isRunning();
    }

    @Override
    public void validate() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[3]);
            delegate.flush();

        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    // Copies every stored search into the given store and commits them in one transaction.
    public void migrateTo(JdbcAuditStore store) throws OperationException {
        Connection source = null;
        Connection target = null;
        Statement statement = null;
        ResultSet resultSet = null;
        PreparedStatement insertStatement;
        try {
            source = getConnection();

            target = store.getConnection();
            target.setAutoCommit(false);

            statement = source.createStatement();
            resultSet = statement.executeQuery(strings[4]);

            while (resultSet.next()) {
                insertStatement = target.prepareStatement(strings[16]);
                try {
                    insertStatement.setString(1, resultSet.getString(strings[11]));
                    insertStatement.setString(2, resultSet.getString(strings[6]));
                    insertStatement.setLong(3, resultSet.getLong(strings[21]));
                    insertStatement.setBytes(4, resultSet.getBytes(strings[12]));
                    insertStatement.executeUpdate();
                } finally {
                    ResourceCloser.close(insertStatement);
                }
            }

            delegate.copyFrom(store.delegate);

            target.commit();

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, source);
            ResourceCloser.close(target);
        }
    }

    @Override
    public List<String> listSearchNames(String domain) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, domain);
            resultSet = statement.executeQuery();

            List<String> list = new LinkedList<String>();
            while (resultSet.next()) {
                String element = resultSet.getString(strings[2]);
                list.add(element);
            }
            return list;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<LogSearch> listSearches(String domain) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, domain);
            resultSet = statement.executeQuery();

            List<LogSearch> list = new LinkedList<LogSearch>();
            while (resultSet.next()) {
                LogSearch search = mapSearch(resultSet);
                list.add(search);
            }
            return list;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<LogSearch> pageSearches(String domain, PageRequest page) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            SelectionStatement selectionStatement = SelectionStatementBuilder.build(page);
            int count = countSearches(domain, selectionStatement, connection);

            statement = connection.prepareStatement(strings[20] + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, domain);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();

            resultSet.absolute(page.recordIndex);

            List<LogSearch> list = new LinkedList<LogSearch>();
            for (int pos = 0; pos < page.count && resultSet.next(); pos++) {
                list.add(mapSearch(resultSet));
            }
            return new Page<LogSearch>(page.recordIndex, count, list);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public LogSearch getSearch(String domain, String name) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, name);
            statement.setString(2, domain);

            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new RecordNotFoundException();
            }

            return mapSearch(resultSet);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<LogRecord> readRecords(String domain, String log, int batch) throws OperationException {
        return delegate.readRecords(domain, log, batch);
    }

    @Override
    public RecordIterator iterateRecords(String domain, String log) throws OperationException {
        return delegate.iterateRecords(domain, log);
    }

    @Override
    public LogSearch updateSearch(String domain, LogSearch search) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[15]);

            statement.setString(1, search.getName());
            statement.setString(2, domain);
            statement.setLong(3, search.getDate().getTime());
            statement.setBytes(4, objectMapper.writeValueAsBytes(search));

            statement.executeUpdate();

            return search;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void appendRecord(String domain, String name, LogRecord record) throws OperationException {
        delegate.appendRecord(domain, name, record);
    }

    @Override
    public void saveSearch(String domain, LogSearch search) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[5]);

            statement.setLong(1, search.getDate().getTime());
            statement.setBytes(2, objectMapper.writeValueAsBytes(search));
            statement.setString(3, search.getName());
            statement.setString(4, domain);

            int result = statement.executeUpdate();
            if (result == 0) {
                throw new RecordNotUpdatedException();
            }

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void purgeDomain(String domain) throws OperationException {
        for (LogSearch search : listSearches(domain)) {
            if (!search.completed()) {
                search.stop(strings[8]);
                saveSearch(domain, search);
            }
        }
    }

    @Override
    public void deleteSearch(String domain, String name) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[7]);

            statement.setString(1, name);
            statement.setString(2, domain);
            statement.executeUpdate();

            delegate.clearRecords(domain, name);

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void clearRecords(String domain, String name) throws OperationException {
        delegate.clearRecords(domain, name);
    }

    @Override
    public void purgeSearches(String domain) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[9]);

            statement.setString(1, domain);

            statement.executeUpdate();

            delegate.clearDomain(domain);

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    private boolean exists(String domain, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, domain);
            statement.setString(2, name);

            resultSet = statement.executeQuery();

            return resultSet.next();

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement);
        }
    }

    private int countSearches(String domain, SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet countResult = null;
        try {
            countStatement = connection.prepareStatement(strings[17] + statement.andFilterStatement());
            countStatement.setString(1, domain);

            statement.setup(countStatement, 2);

            countResult = countStatement.executeQuery();
            return countResult.next() ? countResult.getInt(1) : 0;
        } finally {
            ResourceCloser.close(countResult, countStatement);
        }
    }

    private LogSearch mapSearch(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(strings[10]);
        return objectMapper.readValue(data, LogSearch.class);
    }

    private static final String[] strings;

    // Decodes the string table: chunks are length-prefixed and XOR-ed with a
    // per-part key combined with a rotating seven-value mask.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int length = "".length();
        int chunkLength = 64;
        int position = -1;
        int key = 71;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 4;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = 53;
            position = -1;
            key = 83;
            lastPart = true;
        }
        strings = decoded;
    }
}
