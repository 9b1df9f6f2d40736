package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStates;
import com.elrorio.inet.mftserver.operation.trigger.TriggerStateSummary;
import com.elrorio.util.Clock2;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.sql.DataSource;

public class DbTriggerStates extends JdbcRepository implements TriggerStates {
    public DbTriggerStates(DataSource dataSource) {
        super(dataSource, strings[34], strings[1]);
    }

    @Override
    public void checkConnection() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[25]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void createSchema() throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            executeSql(connection, strings[26], strings[17]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    public void copyTo(DbTriggerStates newRepo) throws WrappedException {
        Connection oldConn = null;
        Connection newConn = null;
        Statement statement = null;
        ResultSet resultSet = null;
        boolean proceed = JdbcRepository.continueFlag();
        try {
            oldConn = getConnection();
            newConn = newRepo.getConnection();
            newConn.setAutoCommit(false);
            statement = oldConn.createStatement();
            resultSet = statement.executeQuery(strings[22]);
            for (; resultSet.next(); ) {
                PreparedStatement insert = newConn.prepareStatement(strings[10]);
                try {
                    insert.setString(1, resultSet.getString(strings[2]));
                    insert.setString(2, resultSet.getString(strings[13]));
                    insert.setString(3, resultSet.getString(strings[6]));
                    insert.setString(4, resultSet.getString(strings[7]));
                    insert.setString(5, resultSet.getString(strings[9]));
                    insert.setString(6, resultSet.getString(strings[19]));
                    insert.setLong(7, resultSet.getLong(strings[30]));
                    insert.setObject(8, resultSet.getString(strings[31]), Types.BIGINT);
                    insert.setLong(9, resultSet.getLong(strings[33]));
                    insert.setBytes(10, resultSet.getBytes(strings[8]));
                    insert.executeUpdate();
                } finally {
                    JdbcUtils.close(insert);
                }
                if (!proceed) {
                    return;
                }
            }
            newConn.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, oldConn);
            JdbcUtils.close(newConn);
        }
    }

    @Override
    public Page<TriggerStateSummary> summariesFor(String eventId, PageRequest range, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement query = null;
        ResultSet resultSet = null;
        boolean stop = JdbcRepository.stopFlag();

        try {
            connection = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(strings[4], eventId, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement filter = SelectionStatements4.forRequest(range);
            int totalCount = countStates(eventId, tagFilter, filter, connection);
            query = connection.prepareStatement(strings[18] + tagFilter.sqlCondition() + filter.andFilterStatement() + filter.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int index = 1;
            query.setString(index++, eventId);
            filter.setup(query, tagFilter.bindParameters(query, index));
            resultSet = query.executeQuery();
            resultSet.absolute(range.recordIndex);
            int count = 0;
            List<TriggerStateSummary> summaries = new LinkedList<>();
            for (; count < range.count && resultSet.next(); ++count) {
                summaries.add(readSummary(resultSet));
                if (stop) {
                    break;
                }
            }
            return new Page<>(range.recordIndex, totalCount, summaries);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, query, connection);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String eventId, PageRequest range, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement query = null;
        ResultSet resultSet = null;
        boolean stop = JdbcRepository.stopFlag();
        try {
            connection = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(strings[4], eventId, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement filter = SelectionStatements4.forRequest(range);
            int totalCount = countStates(eventId, tagFilter, filter, connection);
            query = connection.prepareStatement(strings[28] + tagFilter.sqlCondition() + filter.andFilterStatement() + filter.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int index = 1;
            query.setString(index++, eventId);
            filter.setup(query, tagFilter.bindParameters(query, index));
            resultSet = query.executeQuery();
            resultSet.absolute(range.recordIndex);
            int count = 0;
            List<TriggerState> states = new LinkedList<>();
            for (; count < range.count && resultSet.next(); ++count) {
                states.add(readState(resultSet));
                if (stop) {
                    break;
                }
            }
            return new Page<>(range.recordIndex, totalCount, states);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, query, connection);
        }
    }

    @Override
    public TriggerState stateFor(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement query = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            query = connection.prepareStatement(strings[20], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int index = 1;
            query.setString(index++, id);

            resultSet = query.executeQuery();

            if (resultSet.next()) {
                return readState(resultSet);
            } else {
                throw new NotFoundException(String.format(strings[29], id));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, query, connection);
        }
    }

    @Override
    public List<TriggerState> statesSince(long timestamp, String eventId) throws WrappedException {
        Connection connection = null;
        PreparedStatement query = null;
        ResultSet resultSet = null;
        boolean stop = JdbcRepository.stopFlag();
        try {
            connection = getConnection();
            query = connection.prepareStatement(strings[14],
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            int index = 1;
            query.setString(index++, eventId);
            query.setString(index++, TriggerStatus.COMPLETED.toString());
            query.setLong(index, timestamp);

            resultSet = query.executeQuery();

            List<TriggerState> states = new LinkedList<TriggerState>();
            while (resultSet.next()) {
                TriggerState state = readState(resultSet);
                if (stop) {
                    return states;
                }
                states.add(state);
            }

            return states;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, query, connection);
        }
    }

    @Override
    public void add(String eventId, TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[21]);

            int index = 1;
            statement.setString(index++, state.getId());
            statement.setString(index++, eventId);
            statement.setString(index++, state.getEventId());
            statement.setString(index++, state.getTriggerName());
            statement.setString(index++, fileNameOf((String) state.getEventParameters().get(strings[0])).orElse(null));
            statement.setString(index++, state.getStatus().toString());
            statement.setLong(index++, state.getStartTime());
            statement.setObject(index++, state.getEndTime(), Types.BIGINT);
            statement.setLong(index++, state.getRunTime());
            statement.setBytes(index, mapper.writeValueAsBytes(state));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void update(TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[5]);

            int index = 1;
            statement.setString(index++, state.getStatus().toString());
            statement.setLong(index++, state.getStartTime());
            statement.setObject(index++, state.getEndTime(), Types.BIGINT);
            statement.setLong(index++, state.getRunTime());
            statement.setBytes(index++, mapper.writeValueAsBytes(state));
            statement.setString(index, state.getId());
            int affectedRows = statement.executeUpdate();

            if (affectedRows == 0) {
                throw new NotFoundException(String.format(strings[3], state.getId()));
            }

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void remove(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[12]);

            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void clearOlderThan(String eventId, long timestamp) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            long dayAgo = Clock2.subtractFromNow(Time.days(1L).toMillis());
            if (dayAgo > timestamp) {
                statement = connection.prepareStatement(strings[24]);

                int index = 1;
                statement.setString(index++, eventId);
                statement.setLong(index, timestamp);
            } else {
                statement = connection.prepareStatement(strings[32]);
                int index = 1;
                statement.setString(index++, eventId);
                statement.setLong(index++, dayAgo);
                statement.setLong(index, timestamp);
            }
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void clear(String eventId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[23]);
            statement.setString(1, eventId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void markBrokenStatesAsFailed() throws WrappedException {
        List<TriggerState> states = unfinishedStates();
        boolean proceed = JdbcRepository.continueFlag();
        long now = Clock2.currentTime();
        for (final TriggerState state : states) {
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(now);
            state.setRunTime(now - state.getStartTime());
            update(state);

            if (!proceed)
                break;
        }
    }

    private List<TriggerState> unfinishedStates() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        boolean proceed = JdbcRepository.continueFlag();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, TriggerStatus.QUEUED.name());
            statement.setString(2, TriggerStatus.RUNNING.name());
            statement.setString(3, TriggerStatus.PAUSED.name());
            resultSet = statement.executeQuery();
            List<TriggerState> states = new ArrayList<>();
            while (resultSet.next()) {
                TriggerState state = readState(resultSet);
                if (!proceed)
                    return states;
                states.add(state);
            }
            return states;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    protected int countStates(String eventId, EntityTagFilter tagFilter, SelectionStatement selectionFilter, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[15] + tagFilter.sqlCondition() + selectionFilter.andFilterStatement());
            int index = 1;
            statement.setString(index++, eventId);
            selectionFilter.setup(statement, tagFilter.bindParameters(statement, index));
            resultSet = statement.executeQuery();
            int count = 0;
            if (resultSet.next()) {
                count = resultSet.getInt(1);
            }
            return count;
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private TriggerState readState(ResultSet resultSet) throws Exception {
        byte[] stateContent = resultSet.getBytes(strings[27]);
        return mapper.readValue(stateContent, TriggerState.class);
    }

    protected TriggerStateSummary readSummary(ResultSet resultSet) throws Exception {
        TriggerState state = readState(resultSet);
        return new TriggerStateSummary(state.getId(),
                state.getTriggerName(),
                state.getEventId(),
                state.getStatus(),
                state.getStartTime(),
                state.getEndTime(),
                state.getRunTime(),
                state.getActionStates(),
                fileNameOf(resultSet.getString(strings[11])).orElse(""));
    }

    private Optional<String> fileNameOf(String file) {
        try {
            return Optional.ofNullable(file)
                    .map(Paths::get)
                    .map(Path::getFileName)
                    .map(Path::toString);
        } catch (Exception ignore) {
            return Optional.ofNullable(file);
        }
    }


    public static final ObjectMapper mapper;
    private static final String[] strings;

    static {
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 33;
        boolean secondPart = false;
        // Each part is a sequence of chunks; every chunk after the first is preceded by its length
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 93;
            secondPart = true;
        }
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .registerModule(new SimpleModule().addDeserializer(ActionState.Status.class, new ActionStatusDeserializer()));
    }
}
