package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventRepository;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventType;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorEventStore extends JdbcRepository implements DirectoryMonitorEventRepository {

    public static final ObjectMapper objectMapper;

    private static final String[] strings;

    public DirectoryMonitorEventStore(DataSource dataSource) {
        super(dataSource, strings[22], strings[2]);
    }

    @Override
    public void checkConnection() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[6]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(resultSet, statement, connection);
        }
    }

    public void copyAllTo(DirectoryMonitorEventStore targetStore) throws OperationException {
        Connection connection = null;
        Connection targetConnection = null;
        Parameters[] defaultParameters = defaultParameters();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            targetConnection = targetStore.getConnection();
            targetConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[7]);
            while (resultSet.next()) {
                PreparedStatement insertStatement = targetConnection.prepareStatement(strings[11]);
                try {
                    insertStatement.setString(1, resultSet.getString(strings[13]));
                    insertStatement.setString(2, resultSet.getString(strings[24]));
                    insertStatement.setString(3, resultSet.getString(strings[15]));
                    insertStatement.setString(4, resultSet.getString(strings[8]));
                    insertStatement.setObject(5, resultSet.getObject(strings[10]), Types.BIGINT);
                    insertStatement.setString(6, resultSet.getString(strings[0]));
                    insertStatement.setBytes(7, resultSet.getBytes(strings[19]));
                    insertStatement.executeUpdate();
                } finally {
                    Resources.close(insertStatement);
                }
                if (defaultParameters == null) {
                    return;
                }
            }
            targetConnection.commit();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(resultSet, statement, connection);
            Resources.close(targetConnection);
        }
    }

    @Override
    public Page<DirectoryMonitorEventSummary> pageSummaries(String filter, PageRequest pageRequest) throws OperationException {
        Connection connection = null;
        Parameters[] defaultParameters = defaultParameters();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();

            SelectionStatement selectStatement = SelectionStatementFactory.create(pageRequest);
            int total = this.countMatching(filter, selectStatement, connection);
            preparedStatement = connection.prepareStatement(strings[9] + selectStatement.andFilterStatement() + selectStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, filter);
            selectStatement.setup(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DirectoryMonitorEventSummary> results = new LinkedList<>();
            for (int i = 0, count = pageRequest.count; i < count && resultSet.next(); i++) {
                results.add(toSummary(resultSet));
                if (defaultParameters == null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, total, results);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(resultSet, preparedStatement, connection);
        }

    }

    private DirectoryMonitorEventSummary toSummary(ResultSet rs) throws Exception {
        String eventId = rs.getString(strings[20]);
        String monitorName = rs.getString(strings[21]);
        String path = rs.getString(strings[23]);
        long currentTime = rs.getLong(strings[17]);
        String eventType = rs.getString(strings[3]);
        return new DirectoryMonitorEventSummary(eventId, monitorName, path, currentTime, DirectoryMonitorEventType.valueOf(eventType));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends DomainEvent<?>> E getEvent(String eventId) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[4]);
            preparedStatement.setString(1, eventId);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
                return (E) readEvent(resultSet);
            throw new NotFoundException(String.format(strings[14], eventId));
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public <E extends DomainEvent<?>> void saveEvent(String serverName, E event) throws OperationException {
        DirectoryMonitorEventType eventType = DirectoryMonitorEventType.typeOf(event);
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[18]);
            preparedStatement.setString(1, event.getId());
            preparedStatement.setString(2, serverName);
            preparedStatement.setString(3, eventType.monitorNameOf(event));
            preparedStatement.setString(4, eventType.pathOf(event));
            preparedStatement.setObject(5, event.getCurrentTimeMillis(), Types.BIGINT);
            preparedStatement.setString(6, eventType.name());
            preparedStatement.setBytes(7, objectMapper.writeValueAsBytes(event));
            preparedStatement.executeUpdate();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeEvent(String eventId) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(strings[12]);
            preparedStatement.setString(1, eventId);
            preparedStatement.executeUpdate();
            connection.commit();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(preparedStatement, connection);
        }
    }

    @Override
    public void purgeBefore(String monitorName, long beforeSystemTime) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[5]);
            preparedStatement.setString(1, monitorName);
            preparedStatement.setLong(2, beforeSystemTime);
            preparedStatement.executeUpdate();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(preparedStatement, connection);
        }
    }

    @Override
    public void clearEvents(String monitorName) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[16]);
            preparedStatement.setString(1, monitorName);
            preparedStatement.executeUpdate();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(preparedStatement, connection);
        }
    }

    private int countMatching(String serverName, SelectionStatement selectStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        int size = 0;
        try {
            preparedStatement = connection.prepareStatement(strings[25] + selectStatement.andFilterStatement());
            preparedStatement.setString(1, serverName);
            selectStatement.setup(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                size = resultSet.getInt(1);
            }
        } finally {
            Resources.close(resultSet, preparedStatement);
        }
        return size;
    }

    private DomainEvent<?> readEvent(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(strings[1]);
        return objectMapper.readValue(bytes, DomainEvent.class);
    }

    // Decodes the length-prefixed string table, then sets up the shared mapper.
    static {
        String[] decoded = new String[26];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\t';
        int position = -1;
        int key = 31;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\n';
            position = -1;
            key = 114;
            lastPart = true;
        }
        strings = decoded;
        objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
    }
}
