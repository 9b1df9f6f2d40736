package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStateRepository;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcTriggerStateRepository extends JdbcTable implements TriggerStateRepository {

    public static final ObjectMapper mapper;

	static {
		// Customize Jackson mapper
        mapper = new ObjectMapper()
			     .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			     .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

    public JdbcTriggerStateRepository(DataSource dataSource) {
        super(dataSource, sqlQueries[6], sqlQueries[16]);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlQueries[9]);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    public void copyInto(JdbcTriggerStateRepository other) throws FlowGuard {
        Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);

            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlQueries[21]);
            while (resultSet.next()) {
                PreparedStatement statementUp = otherConnection.prepareStatement(sqlQueries[7]);
                try {
                    statementUp.setString(1, resultSet.getString(sqlQueries[13]));
                    statementUp.setString(2, resultSet.getString(sqlQueries[19]));
                    statementUp.setString(3, resultSet.getString(sqlQueries[1]));
                    statementUp.setString(4, resultSet.getString(sqlQueries[2]));
                    statementUp.setString(5, resultSet.getString(sqlQueries[22]));
                    statementUp.setLong(6, resultSet.getLong(sqlQueries[20]));
                    statementUp.setObject(7, resultSet.getString(sqlQueries[10]), Types.BIGINT);
                    statementUp.setLong(8, resultSet.getLong(sqlQueries[11]));
                    statementUp.setBytes(9, resultSet.getBytes(sqlQueries[8]));
                    statementUp.executeUpdate();
                } finally {
                    ResourceCloser.close(statementUp);
                }
            }

            otherConnection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
            ResourceCloser.close(otherConnection);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String eventId, PageRequest pageRequest, String... triggerNames) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(sqlQueries[17], eventId, SqlEntityTagRepository.EntityType.TRIGGER, triggerNames);
            SelectionStatement selection = PageRequestMapper3.toSelection(pageRequest);
            int totalCount = countStates(eventId, filter, selection, connection);
            statement = connection.prepareStatement(sqlQueries[4] + filter.sqlCondition() + selection.andFilterStatement() + selection.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, eventId);
            selection.setup(statement, filter.bindParameters(statement, 2));

            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<TriggerState> states = new LinkedList<>();

            int i = 0;
            while (i < pageRequest.count && resultSet.next()) {
                states.add(readState(resultSet));

                ++i;
            }

            return new Page<>(pageRequest.recordIndex, totalCount, states);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public TriggerState stateFor(String triggerStateId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlQueries[12], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, triggerStateId);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(sqlQueries[14], triggerStateId));
            }

            return readState(resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public void add(String eventId, TriggerState triggerState) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlQueries[0]);
            statement.setString(1, triggerState.getId());
            statement.setString(2, eventId);
            statement.setString(3, triggerState.getEventId());
            statement.setString(4, triggerState.getTriggerName());
            statement.setString(5, triggerState.getStatus().toString());
            statement.setLong(6, triggerState.getStartTime());
            statement.setObject(7, triggerState.getEndTime(), Types.BIGINT);
            statement.setLong(8, triggerState.getRunTime());
            statement.setBytes(9, mapper.writeValueAsBytes(triggerState));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void replace(TriggerState triggerState) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlQueries[23]);
            statement.setString(1, triggerState.getStatus().toString());
            statement.setLong(2, triggerState.getStartTime());
            statement.setObject(3, triggerState.getEndTime(), Types.BIGINT);
            statement.setLong(4, triggerState.getRunTime());
            statement.setBytes(5, mapper.writeValueAsBytes(triggerState));
            statement.setString(6, triggerState.getId());
            statement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void clearOlderThan(String eventId, long olderThan) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlQueries[5]);
            statement.setString(1, eventId);
            statement.setLong(2, olderThan);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void clear(String eventId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlQueries[15]);
            statement.setString(1, eventId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    private int countStates(String eventId, EntityTagFilter tags, SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet resultSet = null;

        try {
            countStatement = connection.prepareStatement(sqlQueries[18] + tags.sqlCondition() + statement.andFilterStatement());
            countStatement.setString(1, eventId);
            statement.setup(countStatement, tags.bindParameters(countStatement, 2));
            resultSet = countStatement.executeQuery();
            if (resultSet.next()) {
                int i =  resultSet.getInt(1);

                return i;
            }

            return 0;
        } finally {
            ResourceCloser.close(resultSet, countStatement);
        }
    }

    private TriggerState readState(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(sqlQueries[3]);
        return mapper.readValue(bytes, TriggerState.class);
    }

    private static final String[] sqlQueries;

    static {
        // Decodes the obfuscated string table: two encoded blocks of length-prefixed chunks
        String[] queries = new String[24];

        int count = 0;
        String text = "";
        int length = "".length();
        char chunkLength = '\u0095';
        int index = -1;
        int key = 8;
        boolean secondBlock = false;
        while (true) {
            index++;
            String chunk = text.substring(index, index + chunkLength);
            char[] charArray = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ (key ^ mask));
                j++;
            } while (j < charArray.length);
            queries[count++] = new String(charArray).intern();

            if ((index += chunkLength) < length) {
                chunkLength = text.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            text = "";
            length = "".length();
            chunkLength = '\u0006';
            index = -1;
            key = 127;
            secondBlock = true;
        }
        sqlQueries = queries;
    }

}
