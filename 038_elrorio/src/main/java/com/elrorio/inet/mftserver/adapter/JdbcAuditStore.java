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
import com.elrorio.inet.mft.subsystems.audit.AuditRemote;
import com.elrorio.inet.mft.subsystems.audit.AuditService;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotUpdatedException;
import com.elrorio.util.UtilityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAuditStore extends JdbcRepository implements AuditService {

    public static final ObjectMapper jsonMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final AuditRemote auditDelegate;

    public JdbcAuditStore(DataSource dataSource, AuditRemote auditDelegate) {
        super(dataSource, queryStrings[19], queryStrings[6]);

        Parameters.assertNotNull(auditDelegate);
        this.auditDelegate = auditDelegate;
    }

    @Override
    public void start() throws UtilityException {
        super.start();
        auditDelegate.start();
    }

    @Override
    public void stop() throws UtilityException {
        super.stop();
        auditDelegate.stop();
    }

    @Override
    public boolean isRunning() throws UtilityException {
        return super.isRunning() && auditDelegate.isRunning();
    }

    @Override
    public void purge() throws UtilityException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queryStrings[10]);
            auditDelegate.reset();
        } catch (Exception exception) {
            throw UtilityException.wrap(exception);
        } finally {
            JdbcResources.close(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcAuditStore other) throws UtilityException {
        Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queryStrings[12]);
            while (resultSet.next()) {
                PreparedStatement recordSearch = otherConnection.prepareStatement(queryStrings[5]);
                try {
                    recordSearch.setString(1, resultSet.getString(queryStrings[18]));
                    recordSearch.setString(2, resultSet.getString(queryStrings[20]));
                    recordSearch.setLong(3, resultSet.getLong(queryStrings[0]));
                    recordSearch.setBytes(4, resultSet.getBytes(queryStrings[11]));
                    recordSearch.executeUpdate();
                } finally {
                    JdbcResources.close(recordSearch);
                }
            }
            auditDelegate.addListener(other.auditDelegate);
            otherConnection.commit();
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(resultSet, statement, connection);
            JdbcResources.close(otherConnection);
        }
    }

    @Override
    public void open() throws UtilityException {
        super.open();
        auditDelegate.flush();
    }

    @Override
    public void close() throws UtilityException {
        super.close();
        auditDelegate.refresh();
    }

    @Override
    public List<String> listSearchNames(String cfgName) throws UtilityException {
        Connection connection = null;
        PreparedStatement nameSearchesStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            nameSearchesStatement = connection.prepareStatement(queryStrings[9]);
            nameSearchesStatement.setString(1, cfgName);
            resultSet = nameSearchesStatement.executeQuery();
            List<String> names = new LinkedList<String>();
            while (resultSet.next()) {
                names.add(resultSet.getString(queryStrings[21]));
            }
            return names;
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(resultSet, nameSearchesStatement, connection);
        }
    }

    @Override
    public List<LogSearch> listSearches(String cfgName) throws UtilityException {
        Connection connection = null;
        PreparedStatement listSearchesStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            listSearchesStatement = connection.prepareStatement(queryStrings[8]);
            listSearchesStatement.setString(1, cfgName);
            resultSet = listSearchesStatement.executeQuery();

            List<LogSearch> searches = new LinkedList<LogSearch>();
            while (resultSet.next()) {
                searches.add(readSearch(resultSet));
            }
            return searches;
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(resultSet, listSearchesStatement, connection);
        }
    }

    @Override
    public Page<LogSearch> getSearchPage(String cfgName, PageRequest request) throws UtilityException {
        Connection connection = null;
        PreparedStatement searchesStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selectionStatement = SelectionBuilder.build(request);

            int count = countSearches(cfgName, selectionStatement, connection);
            searchesStatement = connection.prepareStatement(queryStrings[1] + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            searchesStatement.setString(1, cfgName);
            selectionStatement.setup(searchesStatement, 2);
            resultSet = searchesStatement.executeQuery();
            resultSet.absolute(request.recordIndex);

            List<LogSearch> searches = new LinkedList<LogSearch>();
            for (int i = 0; i < request.count && resultSet.next(); i++) {
                searches.add(readSearch(resultSet));
            }
            return new Page<LogSearch>(request.recordIndex, count, searches);
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(resultSet, searchesStatement, connection);
        }
    }

    @Override
    public LogSearch getSearch(String cfgName, String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement getSearchStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            getSearchStatement = connection.prepareStatement(queryStrings[7]);
            getSearchStatement.setString(1, name);
            getSearchStatement.setString(2, cfgName);
            resultSet = getSearchStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(queryStrings[13], name));
            }
            return readSearch(resultSet);
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(resultSet, getSearchStatement, connection);
        }
    }

    @Override
    public List<LogRecord> getRecords(String accountName, String searchName, int maxRecords) throws UtilityException {
        return auditDelegate.getRecords(accountName, searchName, maxRecords);
    }

    @Override
    public RecordIterator getIterator(String accountName, String searchName) throws UtilityException {
        return auditDelegate.getIterator(accountName, searchName);
    }

    @Override
    public LogSearch saveSearch(String cfgName, LogSearch search) throws UtilityException {
        Connection connection = null;
        PreparedStatement saveSearchStatement = null;
        try {
            connection = getConnection();
            saveSearchStatement = connection.prepareStatement(queryStrings[2]);
            saveSearchStatement.setString(1, search.getName());
            saveSearchStatement.setString(2, cfgName);
            saveSearchStatement.setLong(3, search.getDate().getTime());
            saveSearchStatement.setBytes(4, jsonMapper.writeValueAsBytes(search));
            saveSearchStatement.executeUpdate();
            return search;
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(saveSearchStatement, connection);
        }
    }

    @Override
    public void addRecord(String accountName, String searchName, LogRecord logRecord) throws UtilityException {
        auditDelegate.addRecord(accountName, searchName, logRecord);
    }

    @Override
    public void putSearch(String cfgName, LogSearch search) throws UtilityException {
        Connection connection = null;
        PreparedStatement writeStatement = null;
        try {
            connection = getConnection();
            writeStatement = connection.prepareStatement(queryStrings[15]);
            writeStatement.setLong(1, search.getDate().getTime());
            writeStatement.setBytes(2, jsonMapper.writeValueAsBytes(search));
            writeStatement.setString(3, search.getName());
            writeStatement.setString(4, cfgName);
            int updatedRecords = writeStatement.executeUpdate();
            if (updatedRecords == 0) {
                throw new RecordNotUpdatedException();
            }
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(writeStatement, connection);
        }
    }

    @Override
    public void removeAllSearches(String cfgName) throws UtilityException {
        for (LogSearch search : listSearches(cfgName)) {
            if (!search.completed()) {
                search.stop(queryStrings[22]);
                putSearch(cfgName, search);
            }
        }
    }

    @Override
    public void deleteSearch(String cfgName, String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement deleteSearch = null;
        try {
            connection = getConnection();
            deleteSearch = connection.prepareStatement(queryStrings[3]);
            deleteSearch.setString(1, name);
            deleteSearch.setString(2, cfgName);
            deleteSearch.executeUpdate();
            auditDelegate.removeRecords(cfgName, name);

        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(deleteSearch, connection);
        }
    }

    @Override
    public void exportSearch(String cfgName, String searchName) throws UtilityException {
        auditDelegate.removeRecords(cfgName, searchName);
    }

    @Override
    public void clearLog(String cfgName) throws UtilityException {
        Connection connection = null;
        PreparedStatement clearStatement = null;
        try {
            connection = getConnection();
            clearStatement = connection.prepareStatement(queryStrings[17]);
            clearStatement.setString(1, cfgName);
            clearStatement.executeUpdate();
            auditDelegate.removeSearches(cfgName);
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(clearStatement, connection);
        }
    }

    @Override
    public void clear() throws UtilityException {
        super.clear();
        auditDelegate.clear();
    }

    // helpers

    private boolean exists(String searchName, String cfgName, Connection connection) throws Exception {
        PreparedStatement searchExists = null;
        ResultSet searchExistsResult = null;
        try {
            searchExists = connection.prepareStatement(queryStrings[4]);
            searchExists.setString(1, searchName);
            searchExists.setString(2, cfgName);

            searchExistsResult = searchExists.executeQuery();
            return searchExistsResult.next();
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(searchExistsResult, searchExists);
        }
    }

    private int countSearches(String cfgName, SelectionStatement selectionStatement, Connection connection) throws Exception {
        int count = 0;
        PreparedStatement countStatement = null;
        ResultSet countResultSet = null;
        try {
            countStatement = connection.prepareStatement(queryStrings[14] + selectionStatement.andFilterStatement());
            countStatement.setString(1, cfgName);
            selectionStatement.setup(countStatement, 2);
            countResultSet = countStatement.executeQuery();
            if (countResultSet.next()) {
                count = countResultSet.getInt(1);
            }
            return count;
        } finally {
            JdbcResources.close(countResultSet, countStatement);
        }
    }

    private LogSearch readSearch(ResultSet resultSet) throws Exception {
        return jsonMapper.readValue(resultSet.getBytes(queryStrings[16]), LogSearch.class);
    }

    private static final String[] queryStrings;

    // Decodes the string table: two length-prefixed blobs, each XOR-ed with its own key.
    static {
        String[] strings = new String[23];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\n';
        int key = 13;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = "".length();
            chunkLength = '\u0004';
            key = 34;
            index = -1;
        }
        queryStrings = strings;
    }
}
