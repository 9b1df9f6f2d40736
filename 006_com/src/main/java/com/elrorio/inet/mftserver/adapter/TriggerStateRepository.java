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
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.ServiceException;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;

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

public class TriggerStateRepository extends JdbcRepository implements TriggerStates {

    public static final ObjectMapper objectMapper;

    private static final String[] strings;

    private static final int[] MASK = {33, 99, 92, 41, 51, 74, 65};

    // the string table is stored as XOR-encoded, length-prefixed chunks
    static {
        String[] decoded = new String[35];
        int count = decodeAll("", 10, 41, decoded, 0);
        decodeAll("", 20, 112, decoded, count);
        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .registerModule(new SimpleModule().addDeserializer(ActionState.Status.class, new StatusDeserializer()));
    }

    private static int decodeAll(String encoded, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(encoded.substring(position, position + length), key);
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            // each following chunk is preceded by its length
            length = encoded.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
        }
        return new String(chars).intern();
    }

    public TriggerStateRepository(DataSource source) {
        super(source, strings[33], strings[1]);
    }

    @Override
    public void truncate() throws ServiceException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[24]);
        } catch (Exception e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    public void createSchema() throws ServiceException {
        Connection connection = null;
        try {
            connection = getConnection();
            applySchema(connection, strings[3], strings[15]);
        } catch (Exception e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public void migrateTo(TriggerStateRepository destination) throws ServiceException {
        Connection connection = null;
        Connection target = null;
        Statement statement = null;
        String guard = SqlRepositoryBase.guardValue();
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            target = destination.getConnection();
            target.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[25]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = target.prepareStatement(strings[7]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[28]));
                    preparedStatement.setString(2, resultSet.getString(strings[0]));
                    preparedStatement.setString(3, resultSet.getString(strings[34]));
                    preparedStatement.setString(4, resultSet.getString(strings[19]));
                    preparedStatement.setString(5, resultSet.getString(strings[22]));
                    preparedStatement.setString(6, resultSet.getString(strings[32]));
                    preparedStatement.setLong(7, resultSet.getLong(strings[14]));
                    preparedStatement.setObject(8, resultSet.getString(strings[12]), Types.BIGINT);
                    preparedStatement.setLong(9, resultSet.getLong(strings[13]));
                    preparedStatement.setBytes(10, resultSet.getBytes(strings[29]));
                    preparedStatement.executeUpdate();
                } finally {
                    ResourceCloser.close(preparedStatement);
                }
                if (guard == null) {
                    return;
                }
            }
            target.commit();
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
            ResourceCloser.close(target);
        }
    }

    @Override
    public Page<TriggerStateSummary> summariesFor(String tag, PageRequest pageRequest, String... filters) throws ServiceException {
        Connection connection = null;
        String guard = SqlRepositoryBase.guardValue();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[19], tag, SqlEntityTagRepository.EntityType.TRIGGER, filters);
            SelectionStatement filterById = SelectionStatements2.forRequest(pageRequest);
            int count = countMatching(tag, tagFilter, filterById, connection);
            String statement = strings[20] + tagFilter.condition() + filterById.andFilterStatement() + filterById.orderStatement();
            preparedStatement = connection.prepareStatement(statement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, tag);
            filterById.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<TriggerStateSummary> summaries = new LinkedList<>();
            int read = 0;
            while (read < pageRequest.count && resultSet.next()) {
                summaries.add(readSummary(resultSet));
                read++;
                if (guard == null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, count, summaries);
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String tag, PageRequest pageRequest, String... filters) throws ServiceException {
        Connection connection = null;
        String guard = SqlRepositoryBase.guardValue();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[6], tag, SqlEntityTagRepository.EntityType.TRIGGER, filters);
            SelectionStatement filterById = SelectionStatements2.forRequest(pageRequest);
            int count = countMatching(tag, tagFilter, filterById, connection);
            String statement = strings[18] + tagFilter.condition() + filterById.andFilterStatement() + filterById.orderStatement();
            preparedStatement = connection.prepareStatement(statement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, tag);
            filterById.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<TriggerState> summaries = new LinkedList<>();
            int read = 0;
            while (read < pageRequest.count && resultSet.next()) {
                summaries.add(readState(resultSet));
                read++;
                if (guard == null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, count, summaries);
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public TriggerState stateFor(String id) throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[17], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, id);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(strings[4], id));
            }
            return readState(resultSet);
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<TriggerState> statesSince(long time, String tag) throws ServiceException {
        Connection connection = null;
        String guard = SqlRepositoryBase.guardValue();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[16], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, tag);
            preparedStatement.setString(2, TriggerStatus.COMPLETED.toString());
            preparedStatement.setLong(3, time);
            resultSet = preparedStatement.executeQuery();
            List<TriggerState> triggerStates = new LinkedList<>();
            while (resultSet.next()) {
                TriggerState triggerState = readState(resultSet);
                if (guard == null) {
                    return triggerStates;
                }
                triggerStates.add(triggerState);
            }
            return triggerStates;
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public void add(String entityTag, TriggerState triggerState) throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[10]);
            preparedStatement.setString(1, triggerState.getId());
            preparedStatement.setString(2, entityTag);
            preparedStatement.setString(3, triggerState.getEventId());
            preparedStatement.setString(4, triggerState.getTriggerName());
            preparedStatement.setString(5, fileNameOf((String) triggerState.getEventParameters().get(strings[11])).orElse(null));
            preparedStatement.setString(6, triggerState.getStatus().toString());
            preparedStatement.setLong(7, triggerState.getStartTime());
            preparedStatement.setObject(8, triggerState.getEndTime(), Types.BIGINT);
            preparedStatement.setLong(9, triggerState.getRunTime());
            preparedStatement.setBytes(10, objectMapper.writeValueAsBytes(triggerState));
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void update(TriggerState triggerState) throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[27]);
            preparedStatement.setString(1, triggerState.getStatus().toString());
            preparedStatement.setLong(2, triggerState.getStartTime());
            preparedStatement.setObject(3, triggerState.getEndTime(), Types.BIGINT);
            preparedStatement.setLong(4, triggerState.getRunTime());
            preparedStatement.setBytes(5, objectMapper.writeValueAsBytes(triggerState));
            preparedStatement.setString(6, triggerState.getId());
            int recordsCount = preparedStatement.executeUpdate();
            if (recordsCount == 0) {
                throw new NotFoundException(String.format(strings[23], triggerState.getId()));
            }
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void remove(String tag) throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[21]);
            preparedStatement.setString(1, tag);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void clearOlderThan(String tag, long time) throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            long olderThanHours = TimeUtil.ago(Time.days(1).toMillis());
            if (olderThanHours > time) {
                preparedStatement = connection.prepareStatement(strings[9]);
                preparedStatement.setString(1, tag);
                preparedStatement.setLong(2, time);
            } else {
                preparedStatement = connection.prepareStatement(strings[5]);
                preparedStatement.setString(1, tag);
                preparedStatement.setLong(2, olderThanHours);
                preparedStatement.setLong(3, time);
            }
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void clear(String tag) throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[2]);
            preparedStatement.setString(1, tag);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(preparedStatement, connection);
        }
    }

    @Override
    public void markBrokenStatesAsFailed() throws ServiceException {
        List<TriggerState> activeStates = activeStates();
        String error = SqlRepositoryBase.guardValue();
        long endTime = TimeUtil.now();
        for (TriggerState activeState : activeStates) {
            activeState.setStatus(TriggerStatus.FAILED);
            activeState.setEndTime(endTime);
            activeState.setRunTime(endTime - activeState.getStartTime());
            update(activeState);
            if (error == null){
                break;
            }

        }
    }

    private List<TriggerState> activeStates() throws ServiceException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String guard = SqlRepositoryBase.guardValue();
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[26]);
            preparedStatement.setString(1, TriggerStatus.QUEUED.name());
            preparedStatement.setString(2, TriggerStatus.RUNNING.name());
            preparedStatement.setString(3, TriggerStatus.PAUSED.name());
            resultSet = preparedStatement.executeQuery();
            List<TriggerState> activeStates = new ArrayList<>();
            while (resultSet.next()) {
                TriggerState triggerState = readState(resultSet);
                if (guard == null) {
                    return activeStates;
                }
                activeStates.add(triggerState);
            }
            return activeStates;
        } catch (Throwable e) {
            throw ServiceException.from(e);
        } finally {
            ResourceCloser.close(resultSet, preparedStatement, connection);
        }
    }

    private int countMatching(String tag, EntityTagFilter tagFilter, SelectionStatement filterById, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[31] + tagFilter.condition() + filterById.andFilterStatement());
            preparedStatement.setString(1, tag);
            filterById.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            int count = 0;
            if (resultSet.next()) {
                count = resultSet.getInt(1);
            }
            return count;
        } finally {
            ResourceCloser.close(resultSet, preparedStatement);
        }
    }

    private TriggerState readState(ResultSet resultSet) throws Exception {
        byte[] serializedState = resultSet.getBytes(strings[30]);
        return objectMapper.readValue(serializedState, TriggerState.class);
    }

    private TriggerStateSummary readSummary(ResultSet resultSet) throws Exception {
        TriggerState triggerState = readState(resultSet);
        return new TriggerStateSummary(triggerState.getId(), triggerState.getTriggerName(), triggerState.getEventId(), triggerState.getStatus(), triggerState.getStartTime(), triggerState.getEndTime(), triggerState.getRunTime(), triggerState.getActionStates(), fileNameOf(resultSet.getString(strings[8])).orElse(""));
    }

    private Optional<String> fileNameOf(String path) {
        try {
            return Optional.ofNullable(path).map(p -> Paths.get(p)).map(Path::getFileName).map(Path::toString);
        } catch (Exception e) {
            // could not handle the event path properly, return event parameter value as it is
            return Optional.ofNullable(path);
        }
    }

}
