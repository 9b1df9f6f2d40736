package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryEventStore;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventType;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.UtilityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JDBC backed store of events that occurred for Directory Monitors.
 */
public class JdbcDirectoryMonitorEventStore extends JdbcRepository implements DirectoryEventStore {

    public static final ObjectMapper objectMapper;
    private static final String[] strings;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 102;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\'';
            position = -1;
            key = 6;
            lastBlock = true;
        }
        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
    }

    /**
     * Constructor
     * @param dataSource the source of jdbc connections.
     */
    public JdbcDirectoryMonitorEventStore(DataSource dataSource) {
        super(dataSource, strings[25], strings[8]);
    }

    @Override
    public void createTable() throws UtilityException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[10]);
        } catch (Exception e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(resultSet, statement, connection);
        }
    }

    /**
     * Copy all of the events in this store to another.
     *
     * @throws UtilityException in the event something goes wrong.
     */
    public void copyEventsTo(JdbcDirectoryMonitorEventStore destinationStore) throws UtilityException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;

        Statement sourceStatement = null;
        ResultSet sourceResults = null;

        try {
            try {
                sourceConnection = getConnection();
                destinationConnection = destinationStore.getConnection();

                destinationConnection.setAutoCommit(false);
                sourceStatement = sourceConnection.createStatement();
                sourceResults = sourceStatement.executeQuery(strings[13]);

                while (sourceResults.next()) {
                    PreparedStatement destinationStatement = destinationConnection.prepareStatement(strings[14]);
                    try {
                        destinationStatement.setString(1, sourceResults.getString(strings[21]));
                        destinationStatement.setString(2, sourceResults.getString(strings[17]));
                        destinationStatement.setString(3, sourceResults.getString(strings[7]));
                        destinationStatement.setString(4, sourceResults.getString(strings[22]));
                        destinationStatement.setObject(5, sourceResults.getObject(strings[4]), Types.BIGINT);
                        destinationStatement.setString(6, sourceResults.getString(strings[23]));
                        destinationStatement.setBytes(7, sourceResults.getBytes(strings[3]));
                        destinationStatement.executeUpdate();
                    } finally {
                        JdbcResources.close(destinationStatement);
                    }
                }

                destinationConnection.commit();
            } catch (Throwable throwable) {
                throw UtilityException.wrap(throwable);
            }
        } finally {
            JdbcResources.close(sourceResults, sourceStatement, sourceConnection);
            JdbcResources.close(destinationConnection);
        }
    }

    @Override
    public Page<DirectoryMonitorEventSummary> findSummaries(String name, PageRequest pageRequest) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();

            SelectionStatement selectionStatement = SelectionStatementFactory.create(pageRequest);
            int totalCnt = countMatching(name, selectionStatement, connection);

            statement = connection.prepareStatement(strings[9] + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, name);
            selectionStatement.setup(statement, 2);
            results = statement.executeQuery();

            results.absolute(pageRequest.recordIndex);

            List<DirectoryMonitorEventSummary> content = new LinkedList<DirectoryMonitorEventSummary>();
            for (int i = 0, count = pageRequest.count; i < count; i++) {
                if (!results.next()) {
                    break;
                }
                content.add(mapSummary(results));
            }

            return new Page<DirectoryMonitorEventSummary>(pageRequest.recordIndex, totalCnt, content);
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(results, statement, connection);
        }
    }

    private DirectoryMonitorEventSummary mapSummary(ResultSet results) throws Exception {
        String eventId = results.getString(strings[16]);
        String eventName = results.getString(strings[6]);
        String directoryPath = results.getString(strings[0]);
        long timestamp = results.getLong(strings[15]);
        DirectoryMonitorEventType eventType = DirectoryMonitorEventType.valueOf(results.getString(strings[20]));

        return new DirectoryMonitorEventSummary(eventId, eventName, directoryPath, timestamp, eventType);
    }


    @Override
    public <E extends DomainEvent<?>> E findEvent(String eventId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, eventId);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return (E) readEvent(resultSet);
            } else {
                throw new NotFoundException(String.format(strings[24], eventId));
            }
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(resultSet, statement, connection);
        }
    }

    @Override
    public <E extends DomainEvent<?>> void saveEvent(String eventName, E directoryMonitorEvent) throws UtilityException {
        DirectoryMonitorEventType eventType = DirectoryMonitorEventType.typeOf(directoryMonitorEvent);

        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[5]);
            statement.setString(1, directoryMonitorEvent.getId());
            statement.setString(2, eventName);
            statement.setString(3, eventType.monitorNameOf(directoryMonitorEvent));
            statement.setString(4, eventType.pathOf(directoryMonitorEvent));
            statement.setObject(5, directoryMonitorEvent.getCurrentTimeMillis(), Types.BIGINT);
            statement.setString(6, eventType.name());
            statement.setBytes(7, objectMapper.writeValueAsBytes(directoryMonitorEvent));
            statement.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    @Override
    public void deleteEvents(String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, name);
            statement.executeUpdate();
            connection.commit();
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    @Override
    public void updateTimestamp(String eventId, long timestamp) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, eventId);
            statement.setLong(2, timestamp);
            statement.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    @Override
    public void removeByMonitorName(String name) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[12]);
            statement.setString(1, name);
            statement.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    private int countMatching(String name, SelectionStatement selectionStatement, Connection connection) throws Exception {
        ResultSet results = null;
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[1] + selectionStatement.andFilterStatement());
            statement.setString(1, name);
            selectionStatement.setup(statement, 2);
            results = statement.executeQuery();
            if (results.next()) {
                return results.getInt(1);
            } else {
                return 0;
            }
        } finally {
            JdbcResources.close(results, statement);
        }
    }

    private DomainEvent<?> readEvent(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(strings[11]);
        return objectMapper.readValue(bytes, DomainEvent.class);
    }
}
