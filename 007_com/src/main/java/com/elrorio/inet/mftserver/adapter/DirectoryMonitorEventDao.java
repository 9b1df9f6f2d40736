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
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorEventDao extends JdbcRepository implements DirectoryMonitorEventRepository {
    public static final ObjectMapper objectMapper;
    private static final String[] sqlStrings;

    static {
        // decode the string table, then set up the event mapper
        String[] strings = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = 'F';
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u000b';
            position = -1;
            key = 121;
            lastPart = true;
        }
        sqlStrings = strings;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(DomainEvent.class, DomainEventMixIn.class);
    }

    public DirectoryMonitorEventDao(DataSource dataSource) {
        super(dataSource, sqlStrings[25], sqlStrings[21]);
    }

    @Override
    public void createSchema() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[7]);

        } catch (Exception ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    public void copyTo(DirectoryMonitorEventDao destination) throws UtilException {
        Connection sourceConnection = null;
        Connection destConnection = null;
        Statement sourceStatement = null;
        ResultSet sourceRS = null;

        try {
            sourceConnection = getConnection();
            destConnection = destination.getConnection();

            destConnection.setAutoCommit(false);
            sourceStatement = sourceConnection.createStatement();
            sourceRS = sourceStatement.executeQuery(sqlStrings[3]);

            while (sourceRS.next()) {
                PreparedStatement destStatement = null;
                try {
                    destStatement = destConnection.prepareStatement(sqlStrings[22]);
                    destStatement.setString(1, sourceRS.getString(sqlStrings[12]));
                    destStatement.setString(2, sourceRS.getString(sqlStrings[11]));
                    destStatement.setString(3, sourceRS.getString(sqlStrings[5]));
                    destStatement.setString(4, sourceRS.getString(sqlStrings[9]));
                    destStatement.setObject(5, sourceRS.getObject(sqlStrings[17]), Types.BIGINT);
                    destStatement.setString(6, sourceRS.getString(sqlStrings[23]));
                    destStatement.setBytes(7, sourceRS.getBytes(sqlStrings[6]));
                    destStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(destStatement);
                }
            }
            destConnection.commit();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(sourceRS, sourceStatement, sourceConnection);
            JdbcUtil.close(destConnection);
        }
    }

    @Override
    public Page<DirectoryMonitorEventSummary> pageSummaries(String dmScheduleName, PageRequest pageRequest) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selStmt = SelectionStatementFactory.create(pageRequest);
            int totalCount = countEvents(dmScheduleName, selStmt, connection);
            statement = connection.prepareStatement(sqlStrings[14] + selStmt.andFilterStatement() + selStmt.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, dmScheduleName);
            selStmt.setup(statement, 2);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DirectoryMonitorEventSummary> content = new LinkedList<>();
            for (int idx = 0; idx < pageRequest.count && resultSet.next(); idx++) {
                content.add(readSummary(resultSet));
            }
            return new Page<>(pageRequest.recordIndex, totalCount, content);
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    private DirectoryMonitorEventSummary readSummary(ResultSet resultSet) throws Exception {
        String eventId = resultSet.getString(sqlStrings[19]);
        String scheduleName = resultSet.getString(sqlStrings[24]);
        String monitorName = resultSet.getString(sqlStrings[4]);
        long timestamp = resultSet.getLong(sqlStrings[20]);
        DirectoryMonitorEventType type = DirectoryMonitorEventType.valueOf(resultSet.getString(sqlStrings[18]));
        return new DirectoryMonitorEventSummary(eventId, scheduleName, monitorName, timestamp, type);
    }

    @Override
    public <E extends DomainEvent<?>> E getEvent(String id) throws UtilException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(sqlStrings[1]);
            stmt.setString(1, id);
            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException2(String.format(sqlStrings[16], id));
            }

            return (E) readEvent(rs);
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, stmt, conn);
        }
    }

    @Override
    public <E extends DomainEvent<?>> void saveEvent(String monitorName, E event) throws UtilException {
        DirectoryMonitorEventType eventType = DirectoryMonitorEventType.typeOf(event);
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlStrings[8]);
            statement.setString(1, event.getId());
            statement.setString(2, monitorName);
            statement.setString(3, eventType.monitorNameOf(event));
            statement.setString(4, eventType.pathOf(event));
            statement.setObject(5, event.getCurrentTimeMillis(), Types.BIGINT);
            statement.setString(6, eventType.name());
            statement.setBytes(7, objectMapper.writeValueAsBytes(event));

            statement.executeUpdate();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void deleteEvents(String eventId) throws UtilException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(sqlStrings[15]);
            preparedStatement.setString(1, eventId);
            preparedStatement.executeUpdate();
            connection.commit();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteOlderThan(String scheduleName, long timestamp) throws UtilException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[10]);
            preparedStatement.setString(1, scheduleName);
            preparedStatement.setLong(2, timestamp);
            preparedStatement.executeUpdate();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteEventsFor(String scheduleName) throws UtilException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(sqlStrings[13]);
            stmt.setString(1, scheduleName);
            stmt.executeUpdate();
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(stmt, connection);
        }
    }

    private int countEvents(String monitorName, SelectionStatement statement, Connection conn)
            throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sqlStrings[0]
                    + statement.andFilterStatement());
            pstmt.setString(1, monitorName);
            statement.setup(pstmt, 2);
            rs = pstmt.executeQuery();
            int result = 0;
            if (rs.next()) {
                result = rs.getInt(1);
            }
            return result;
        } finally {
            JdbcUtil.close(rs, pstmt);
        }
    }

    private DomainEvent<?> readEvent(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(sqlStrings[2]);
        return objectMapper.readValue(bytes, DomainEvent.class);
    }
}
