package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStates;
import com.elrorio.util.Clock;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcTriggerStateStore extends JdbcRepository implements TriggerStates {

    private static final String[] strings;
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public JdbcTriggerStateStore(DataSource source) {
        super(source, strings[22], strings[10]);
    }

    @Override
    public void createTables() throws WrappedException {
        Connection connection1 = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection1 = this.getConnection();
            statement = connection1.createStatement();
            resultSet = statement.executeQuery(strings[4]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{resultSet, statement, connection1});
        }

    }

    public void copyStatesTo(JdbcTriggerStateStore store) throws WrappedException {
        Connection connection1 = null;
        Connection connection2 = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection1 = this.getConnection();
            connection2 = store.getConnection();
            connection2.setAutoCommit(false);
            statement = connection1.createStatement();
            resultSet = statement.executeQuery(strings[9]);

            while(resultSet.next()) {
                PreparedStatement statement1 = connection2.prepareStatement(strings[11]);

                try {
                    statement1.setString(1, resultSet.getString(strings[12]));
                    statement1.setString(2, resultSet.getString(strings[24]));
                    statement1.setString(3, resultSet.getString(strings[3]));
                    statement1.setString(4, resultSet.getString(strings[7]));
                    statement1.setString(5, resultSet.getString(strings[19]));
                    statement1.setLong(6, resultSet.getLong(strings[16]));
                    statement1.setObject(7, resultSet.getString(strings[21]), -5);
                    statement1.setLong(8, resultSet.getLong(strings[23]));
                    statement1.setBytes(9, resultSet.getBytes(strings[18]));
                    statement1.executeUpdate();
                } finally {
                    JdbcUtils.closeStatement(new Statement[]{statement1});
                }
            }

            connection2.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{resultSet, statement, connection1});
            JdbcUtils.closeConnection(new Connection[]{connection2});
        }

    }

    @Override
    public Page<TriggerState> statesFor(String entityId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[15], entityId, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory5.a(pageRequest);
            int recordCount = this.countStates(entityId, filter, selectionStatement, connection);
            statement = connection.prepareStatement(strings[6] + filter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            statement.setString(1, entityId);
            selectionStatement.setup(statement, filter.bind(statement, 2));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);

            List<TriggerState> items = new LinkedList<>();
            while (items.size() < pageRequest.count && resultSet.next()) {
                items.add(this.mapState(resultSet));
            }

            return new Page(pageRequest.recordIndex, recordCount, items);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{resultSet, statement, connection});
        }
    }

    private int countStates(String entityId, EntityTagFilter filter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        int count;
        try {
            statement = connection.prepareStatement(strings[8] + filter.toSql() + selectionStatement.andFilterStatement());
            statement.setString(1, entityId);
            selectionStatement.setup(statement, filter.bind(statement, 2));
            resultSet = statement.executeQuery();
            count = resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.closeAll(new Object[]{resultSet, statement});
        }

        return count;
    }

    @Override
    public TriggerState stateFor(String stateId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        TriggerState state;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[14], 1004, 1007);
            statement.setString(1, stateId);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(strings[25], stateId));
            }
            state = this.mapState(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{resultSet, statement, connection});
        }

        return state;
    }

    @Override
    public void add(String entityId, TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, state.getId());
            statement.setString(2, entityId);
            statement.setString(3, state.getEventId());
            statement.setString(4, state.getTriggerName());
            statement.setString(5, state.getStatus().toString());
            statement.setLong(6, state.getStartTime());
            statement.setObject(7, state.getEndTime(), -5);
            statement.setLong(8, state.getRunTime());
            statement.setBytes(9, mapper.writeValueAsBytes(state));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{statement, connection});
        }

    }

    @Override
    public void update(TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, state.getStatus().toString());
            statement.setLong(2, state.getStartTime());
            statement.setObject(3, state.getEndTime(), -5);
            statement.setLong(4, state.getRunTime());
            statement.setBytes(5, mapper.writeValueAsBytes(state));
            statement.setString(6, state.getId());
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{statement, connection});
        }

    }

    @Override
    public void clearOlderThan(String entityId, long timeout) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            long oneDayAgo = Clock.ago(Time.days(1L).toMillis());
            if (oneDayAgo > timeout) {
                statement = connection.prepareStatement(strings[13]);
                statement.setString(1, entityId);
                statement.setLong(2, timeout);
            } else {
                statement = connection.prepareStatement(strings[17]);
                statement.setString(1, entityId);
                statement.setLong(2, oneDayAgo);
                statement.setLong(3, timeout);
            }

            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{statement, connection});
        }

    }

    @Override
    public void clear(String entityId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, entityId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{statement, connection});
        }

    }

    @Override
    public void markBrokenStatesAsFailed() throws WrappedException {
        List<TriggerState> states = this.findActiveStates();
        long now = Clock.now();

        TriggerState state;
        for(Iterator iterator = states.iterator(); iterator.hasNext(); this.update(state)) {
            state = (TriggerState)iterator.next();
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(now);
            state.setRunTime(now - state.getStartTime());
        }
    }

    private List<TriggerState> findActiveStates() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, TriggerStatus.QUEUED.name());
            statement.setString(2, TriggerStatus.RUNNING.name());
            statement.setString(3, TriggerStatus.PAUSED.name());
            resultSet = statement.executeQuery();
            List<TriggerState> states = new ArrayList();

            while(resultSet.next()) {
                states.add(this.mapState(resultSet));
            }

            return states;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(new Object[]{resultSet, statement, connection});
        }
    }

    private TriggerState mapState(ResultSet resultSet) throws Exception {
        byte[] json = resultSet.getBytes(strings[5]);
        return (TriggerState)mapper.readValue(json, TriggerState.class);
    }

    static {
        // Decodes the string table; each part holds length-prefixed chunks
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int chunkLength = '3';
        int key = 39;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < data.length()) {
                chunkLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                // the remaining entries come from a second part with its own key
                data = "";
                chunkLength = '\n';
                key = 67;
                lastPart = true;
                position = -1;
            }
        }
        strings = decoded;
    }
}
