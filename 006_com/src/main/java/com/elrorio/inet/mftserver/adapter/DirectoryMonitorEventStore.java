package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFailureEvent;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventRepository;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventSummary;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorEventType;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorEventStore extends JdbcRepository implements DirectoryMonitorEventRepository {

    public static final ObjectMapper mapper;
    private static final String[] sqlStrings;

    static {
        String[] strings = new String[30];
        int count = decodeSegment("", ':', 104, strings, 0);
        decodeSegment("", '\b', 22, strings, count);
        sqlStrings = strings;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
    }

    public DirectoryMonitorEventStore(DataSource dataSource) {
        super(dataSource, sqlStrings[13], sqlStrings[16]);
    }

    @Override
    public void purge() throws WrappedException {

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[14]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void migrate() throws WrappedException {

        boolean schemaExists = isSchemaCreated();
        if (!schemaExists) {
            createSchema();
            return;
        }
        Connection connection = null;
        try {
            connection = getConnection();
            updateSchema(connection, sqlStrings[25], sqlStrings[26]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    public void copyTo(DirectoryMonitorEventStore directoryMonitorEventStore) throws WrappedException {

        Connection sourceConnection = null;
        boolean copyAllRows = isCopyAllRows();
        Connection destinationConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            destinationConnection = directoryMonitorEventStore.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[15]);
            while (resultSet.next()) {
                PreparedStatement destinationStatement = destinationConnection
                        .prepareStatement(sqlStrings[24]);
                try {
                    destinationStatement.setString(1, resultSet.getString(sqlStrings[9]));
                    destinationStatement.setString(2, resultSet.getString(sqlStrings[21]));
                    destinationStatement.setString(3, resultSet.getString(sqlStrings[2]));
                    destinationStatement.setString(4, resultSet.getString(sqlStrings[1]));
                    destinationStatement.setString(5, resultSet.getString(sqlStrings[28]));
                    destinationStatement.setObject(6, resultSet.getObject(sqlStrings[7]), Types.BIGINT);
                    destinationStatement.setString(7, resultSet.getString(sqlStrings[8]));
                    destinationStatement.setBytes(8, resultSet.getBytes(sqlStrings[20]));
                    destinationStatement.executeUpdate();
                } finally {
                    JdbcUtils.close(destinationStatement);
                }
                // Without this flag only the first row is copied and nothing is committed
                if (!copyAllRows) {
                    return;
                }
            }
            destinationConnection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, statement, sourceConnection);
            JdbcUtils.close(destinationConnection);
        }
    }

    @Override
    public Page<DirectoryMonitorEventSummary> listEvents(String s, PageRequest pageRequest) throws WrappedException {

        Connection connection = null;
        boolean doBreak = isFirstRowOnly();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selectionStatement = SelectionStatementFactory.create(pageRequest);
            int totalCount = countMatching(s, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(sqlStrings[29] + selectionStatement.andFilterStatement()
                            + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, s);
            selectionStatement.setup(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DirectoryMonitorEventSummary> summaries = new LinkedList<DirectoryMonitorEventSummary>();
            for (int i = 0, desiredCount = pageRequest.count; i < desiredCount; i++) {
                if (!resultSet.next()) {
                    break;
                }
                summaries.add(mapSummary(resultSet));
                if (doBreak) {
                    break;
                }
            }
            return new Page<DirectoryMonitorEventSummary>(pageRequest.recordIndex, totalCount, summaries);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public <E extends DomainEvent<?>> E getEvent(String s) throws WrappedException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[0]);
            preparedStatement.setString(1, s);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException((String.format(sqlStrings[19], s)));
            }
            return (E) (readEvent(resultSet));
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public <E extends DomainEvent<?>> void putEvent(String s, E event) throws WrappedException {

        DirectoryMonitorEventType eventType = DirectoryMonitorEventType.typeOf(event);
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[3]);
            preparedStatement.setString(1, event.getId());
            preparedStatement.setString(2, s);
            preparedStatement.setString(3, eventType.monitorNameOf(event));
            preparedStatement.setString(4, eventType.tradingPartnerOf(event));
            preparedStatement.setString(5, eventType.pathOf(event));
            preparedStatement.setObject(6, Long.valueOf(event.getCurrentTimeMillis()), Types.BIGINT);
            preparedStatement.setString(7, eventType.name());
            preparedStatement.setBytes(8, mapper.writeValueAsBytes(event));
            preparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeEvent(String s) throws WrappedException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(sqlStrings[12]);
            preparedStatement.setString(1, s);
            preparedStatement.executeUpdate();
            connection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void setEventTimestamp(String s, long timestamp) throws WrappedException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[4]);
            preparedStatement.setString(1, s);
            preparedStatement.setLong(2, timestamp);
            preparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeEvents(String s) throws WrappedException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[27]);
            preparedStatement.setString(1, s);
            preparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    protected int countMatching(String s, SelectionStatement selectionStatement,
            Connection connection) throws Exception {

        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[17] +
                    selectionStatement.andFilterStatement());
            preparedStatement.setString(1, s);
            selectionStatement.setup(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.close(resultSet, preparedStatement);
        }
    }

    protected DirectoryMonitorEventSummary mapSummary(ResultSet resultSet) throws Exception {

        String id = resultSet.getString(sqlStrings[22]);
        String monitor = resultSet.getString(sqlStrings[6]);
        String partner = resultSet.getString(sqlStrings[11]);
        String path = resultSet.getString(sqlStrings[18]);
        long eventTimeInMillis = resultSet.getLong(sqlStrings[10]);
        DirectoryMonitorEventType type = DirectoryMonitorEventType
                .valueOf(resultSet.getString(sqlStrings[5]));
        String errorMessage = "";
        if (type == DirectoryMonitorEventType.FAILURE) {
            errorMessage = ((DirectoryMonitorFailureEvent) readEvent(resultSet)).getErrorMessage();
        }
        return new DirectoryMonitorEventSummary(id, monitor, partner, path, eventTimeInMillis, type,
                errorMessage);
    }

    private DomainEvent<?> readEvent(ResultSet resultSet) throws Exception {

        byte[] data = resultSet.getBytes(sqlStrings[23]);
        return (DomainEvent) mapper.readValue(data, DomainEvent.class);
    }

    // Splits a segment of length-prefixed chunks and decodes each chunk into the string table
    private static int decodeSegment(String data, int firstLength, int key, String[] target, int count) {

        int length = data.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static String decodeChunk(String chunk, int key) {

        char[] chars = chunk.toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (key ^ positionKey(j % 7)));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

    private static int positionKey(int index) {

        switch (index) {
            case 0:
                return 94;
            case 1:
                return 20;
            case 2:
                return 66;
            case 3:
                return 126;
            case 4:
                return 118;
            case 5:
                return 28;
            default:
                return 110;
        }
    }
}
