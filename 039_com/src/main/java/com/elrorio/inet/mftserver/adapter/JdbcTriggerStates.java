package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStates;
import com.elrorio.util.Closer;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcTriggerStates extends JdbcRepository implements TriggerStates {

    public JdbcTriggerStates(DataSource dataSource) {
        super(dataSource, JdbcTriggerStates.queries[15], JdbcTriggerStates.queries[23]);
    }

    @Override
    public void createSchema()
            throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(JdbcTriggerStates.queries[8]);

        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcTriggerStates other)
            throws WrappedException {
        Connection thisConnection = null;
        Connection otherConnection = null;
        int copyFlag = JdbcRepository.copyFlag();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            thisConnection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = thisConnection.createStatement();
            resultSet = statement.executeQuery(JdbcTriggerStates.queries[12]);
            while (resultSet.next()) {
                PreparedStatement select = otherConnection.prepareStatement(JdbcTriggerStates.queries[21]);
                try {
                    select.setString(1, resultSet.getString(JdbcTriggerStates.queries[11]));
                    select.setString(2, resultSet.getString(JdbcTriggerStates.queries[6]));
                    select.setString(3, resultSet.getString(JdbcTriggerStates.queries[19]));
                    select.setString(4, resultSet.getString(JdbcTriggerStates.queries[0]));
                    select.setString(5, resultSet.getString(JdbcTriggerStates.queries[4]));
                    select.setLong(6, resultSet.getLong(JdbcTriggerStates.queries[16]));
                    select.setObject(7, resultSet.getString(JdbcTriggerStates.queries[1]), Types.BIGINT);
                    select.setLong(8, resultSet.getLong(JdbcTriggerStates.queries[2]));
                    select.setBytes(9, resultSet.getBytes(JdbcTriggerStates.queries[20]));
                    select.executeUpdate();
                } finally {
                    Closer.closeAll(select);
                }
                // a set flag stops the copy after the first row, without committing
                if (copyFlag != 0) {
                    return;
                }
            }
            otherConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(resultSet, statement, thisConnection);
            Closer.closeAll(otherConnection);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String eventId, PageRequest request, String... triggerIds)
            throws WrappedException {
        Connection connection = null;
        int pageFlag = JdbcRepository.pageFlag();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(JdbcTriggerStates.queries[18], eventId,
                    SqlEntityTagRepository.EntityType.TRIGGER, triggerIds);
            SelectionStatement selectionStatement = SelectionStatementFactory5.create(request);
            int totalCount = countStates(eventId, tagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(JdbcTriggerStates.queries[14] + tagFilter.toSql()
                    + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, eventId);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(request.recordIndex);
            List<TriggerState> states = new LinkedList<>();
            int i = 0;
            while (i < request.count && resultSet.next()) {
                states.add(readState(resultSet));
                i++;
                // an unset flag limits the page to a single state
                if (pageFlag == 0) {
                    break;
                }
            }
            return new Page<TriggerState>(request.recordIndex, totalCount, states);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TriggerState stateFor(String eventId)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            preparedStatement = connection.prepareStatement(JdbcTriggerStates.queries[3], 1004, 1007);
            preparedStatement.setString(1, eventId);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException2(String.format(JdbcTriggerStates.queries[7], new Object[]{eventId}));
            }
            return readState(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public void add(String triggerId, TriggerState state)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(JdbcTriggerStates.queries[5]);

            statement.setString(1, state.getId());
            statement.setString(2, triggerId);
            statement.setString(3, state.getEventId());
            statement.setString(4, state.getTriggerName());
            statement.setString(5, state.getStatus().toString());
            statement.setLong(6, state.getStartTime());
            statement.setObject(7, state.getEndTime(), Types.BIGINT);
            statement.setLong(8, state.getRunTime());
            statement.setBytes(9, mapper.writeValueAsBytes(state));

            statement.executeUpdate();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(statement, connection);
        }
    }

    @Override
    public void update(TriggerState state)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(JdbcTriggerStates.queries[13]);

            statement.setString(1, state.getStatus().toString());
            statement.setLong(2, state.getStartTime());
            statement.setObject(3, state.getEndTime(), Types.BIGINT);
            statement.setLong(4, state.getRunTime());
            statement.setBytes(5, mapper.writeValueAsBytes(state));
            statement.setString(6, state.getId());

            statement.executeUpdate();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(statement, connection);
        }
    }

    @Override
    public void clearOlderThan(String triggerId, long timestamp)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(JdbcTriggerStates.queries[10]);

            statement.setString(1, triggerId);
            statement.setLong(2, timestamp);
            statement.executeUpdate();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(statement, connection);
        }
    }

    @Override
    public void clear(String auth)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(JdbcTriggerStates.queries[22]);

            statement.setString(1, auth);

            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeAll(statement, connection);
        }
    }

    private int countStates(String eventId, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection)
            throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            int totalCount;
            preparedStatement = connection.prepareStatement(JdbcTriggerStates.queries[9] + tagFilter.toSql()
                    + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, eventId);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));

            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                totalCount = resultSet.getInt(1);
                return totalCount;
            }
            totalCount = 0;
            return totalCount;
        } finally {
            Closer.closeAll(resultSet, preparedStatement);
        }
    }

    private TriggerState readState(ResultSet resultSet)
            throws Exception {
        byte[] bytes = resultSet.getBytes(JdbcTriggerStates.queries[17]);
        return (TriggerState) mapper.readValue(bytes, TriggerState.class);
    }

    public static final ObjectMapper mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final String[] queries;

    static {
        String[] decoded = new String[24];
        int index = decodeBlock(decoded, 0, "", '\u000b', 97);
        decodeBlock(decoded, index, "", '3', 71);
        queries = decoded;
    }

    // Decodes the length-prefixed segments of an encoded block into target and returns the next free index.
    private static int decodeBlock(String[] target, int index, String data, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }
}
