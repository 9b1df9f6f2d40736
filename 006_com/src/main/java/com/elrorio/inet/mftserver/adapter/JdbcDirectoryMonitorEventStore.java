package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventStore;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventType;
import com.elrorio.util.Closeables;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDirectoryMonitorEventStore extends JdbcRepository implements DirectoryMonitorEventStore {

    public JdbcDirectoryMonitorEventStore(DataSource dataSource) {
        super(dataSource, queries[15], queries[25]);
    }

    @Override
    public void clear() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[17]);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyAllTo(JdbcDirectoryMonitorEventStore other) throws OperationException {
        Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[23]);
            while (resultSet.next()) {
                PreparedStatement saveStatement = otherConnection.prepareStatement(queries[0]);
                try {
                    saveStatement.setString(1, resultSet.getString(queries[1]));
                    saveStatement.setString(2, resultSet.getString(queries[3]));
                    saveStatement.setString(3, resultSet.getString(queries[21]));
                    saveStatement.setString(4, resultSet.getString(queries[20]));
                    saveStatement.setObject(5, resultSet.getObject(queries[12]), -5);
                    saveStatement.setString(6, resultSet.getString(queries[24]));
                    saveStatement.setBytes(7, resultSet.getBytes(queries[5]));

                    saveStatement.executeUpdate();
                } finally {
                    Closeables.closeQuietly(saveStatement);
                }
            }

            otherConnection.commit();
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
            Closeables.closeQuietly(otherConnection);
        }
    }

    @Override
    public Page<DirectoryMonitorEventSummary> pageSummaries(String sourceUid, PageRequest pageRequest) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            SelectionStatement selectionStatement = SelectionStatements.of(pageRequest);
            int totalCount = countEvents(sourceUid, selectionStatement, connection);

            String selectStatement = queries[18];
            statement = connection.prepareStatement(selectStatement + selectionStatement.andFilterStatement() +
                    selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, sourceUid);
            selectionStatement.setup(statement, 2);

            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);

            List<DirectoryMonitorEventSummary> results = new LinkedList<>();
            for (int i = 0; i < pageRequest.count; i++) {
                if (resultSet.next()) {
                    results.add(readSummary(resultSet));
                } else {
                    break;
                }
            }

            return new Page<>(pageRequest.recordIndex, totalCount, results);
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    private DirectoryMonitorEventSummary readSummary(ResultSet resultSet) throws Exception {
        return new DirectoryMonitorEventSummary(
                resultSet.getString(queries[10]),
                resultSet.getString(queries[2]),
                resultSet.getString(queries[6]),
                resultSet.getLong(queries[11]),
                DirectoryMonitorEventType.valueOf(resultSet.getString(queries[16])));
    }

    @Override
    public <E extends DomainEvent<?>> E loadEvent(String eventId) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            statement = connection.prepareStatement(queries[4]);
            statement.setString(1, eventId);

            resultSet = statement.executeQuery();
            if (!resultSet.next())
                throw new NotFoundException(String.format(queries[13], eventId));

            return (E) readEvent(resultSet);
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public <E extends DomainEvent<?>> void saveEvent(String monitorUid, E event) throws OperationException {
        DirectoryMonitorEventType eventType = DirectoryMonitorEventType.typeOf(event);

        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(queries[8]);
            statement.setString(1, event.getId());
            statement.setString(2, monitorUid);
            statement.setString(3, eventType.monitorNameOf(event));
            statement.setString(4, eventType.pathOf(event));
            statement.setObject(5, Long.valueOf(event.getCurrentTimeMillis()), -5);
            statement.setString(6, eventType.name());
            statement.setBytes(7, objectMapper.writeValueAsBytes(event));
            statement.executeUpdate();
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void removeEvent(String eventId) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            statement = connection.prepareStatement(queries[7]);
            statement.setString(1, eventId);
            statement.executeUpdate();

            connection.commit();
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void updateTimeMillis(String eventId, long timeMillis) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(queries[22]);
            statement.setString(1, eventId);
            statement.setLong(2, timeMillis);
            statement.executeUpdate();
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteEvent(String id) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(queries[19]);
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable ex) {
            throw OperationException.wrap(ex);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    private int countEvents(String sourceUid, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet countResultSet = null;

        try {
            countStatement = connection.prepareStatement(queries[9] + selectionStatement.andFilterStatement());
            countStatement.setString(1, sourceUid);
            selectionStatement.setup(countStatement, 2);

            countResultSet = countStatement.executeQuery();
            return countResultSet.next() ? countResultSet.getInt(1) : 0;
        } finally {
            Closeables.closeQuietly(countResultSet, countStatement);
        }
    }

    private DomainEvent<?> readEvent(ResultSet resultSet) throws Exception {
        return (DomainEvent<?>) objectMapper.readValue(resultSet.getBytes(queries[14]), DomainEvent.class);
    }

    public static final ObjectMapper objectMapper;

    static {
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
    }

    private static final String[] queries;

    // Decodes the query strings: two parts of length-prefixed chunks, each XOR-masked with the part's key
    static {
        String[] tmpArray = new String[26];
        int arrayIdx = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkSize = '\u008b';
        int chunkStartIdx = -1;
        int mask = 112;
        boolean lastPart = false;

        while (true) {
            chunkStartIdx++;
            char[] chunkChars = encoded.substring(chunkStartIdx, chunkStartIdx + chunkSize).toCharArray();
            int idx = 0;
            do {
                int key;
                switch (idx % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 79;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chunkChars[idx] = (char) (chunkChars[idx] ^ (mask ^ key));
                idx++;
            } while (idx < chunkChars.length);
            tmpArray[arrayIdx++] = new String(chunkChars).intern();

            if ((chunkStartIdx += chunkSize) < encodedLength) {
                chunkSize = encoded.charAt(chunkStartIdx);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkSize = '\t';
            chunkStartIdx = -1;
            mask = 79;
        }
        queries = tmpArray;
    }
}
